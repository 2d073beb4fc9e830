/*
 * Lists presale rule strings, one per row. Each row is drawn as a dot image, a 10dp gap and the
 * rule text. Items come from the constructor or from setItems, which does not notify, so the
 * caller refreshes the list. getView recycles rows through a holder and builds each line's styled
 * text with SpanUtils.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;

import java.util.List;

public class RuleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Replaced with a new builder on every getView call, so it only holds the builder of the last
     * row bound.
     */
    SpanUtils spanUtils;
    private View.OnClickListener clickListener;

    public RuleAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pre_sell_rule, parent, false);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.mRule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No null check on items; this relies on getCount returning zero while the list is null.
        String item = items.get(position);
        spanUtils = new SpanUtils();
        // dpToPx turns the 10dp gap into pixels for the current screen density, so the space stays
        // the same size on screens of any density.
        spanUtils.appendImage(R.drawable.ic_dot, 1).appendSpace(CommonUtils.dpToPx(10.0F)).append(item);
        holder.text.setText(spanUtils.create());
        return convertView;
    }

    public void setClickListener(View.OnClickListener message) {
        this.clickListener = message;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private static class ViewHolder {
        public TextView text;
    }
}
