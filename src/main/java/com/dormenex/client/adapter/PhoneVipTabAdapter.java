/*
 * Drives a RecyclerView of activity tabs in which each tab whose id matches the stored activeId is
 * highlighted with a visible line and red text, while the others get dark text and no line.
 * selectTab records only the id and rebinds every tab. Each tab's root carries its ActiveInfo
 * under item_data and sends clicks to the shared listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.result.PhoneVipResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * Description : 专属会员的table 适配器
 */

public class PhoneVipTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PhoneVipResult.ActiveInfo> tabs;
    /**
     * Null until selectTab is called; TextUtils.equals treats two nulls as equal, so before any
     * selection a tab with a null id would show as selected.
     */
    private String activeId;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public PhoneVipTabAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTabs(List<PhoneVipResult.ActiveInfo> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void selectTab(PhoneVipResult.ActiveInfo info) {
        // info must not be null; only its id is kept, so after setTabs with new objects the tab
        // with the same id stays highlighted.
        this.activeId = info.mActiveId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhoneVipResult.ActiveInfo info = tabs.get(position);
        PhoneVipTabViewHolder viewHolder = (PhoneVipTabViewHolder) holder;
        viewHolder.name.setText(info.mName);
        // Both branches set the line and the colour, so a recycled holder never keeps an earlier
        // highlight.
        if (TextUtils.equals(activeId, info.mActiveId)) {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.red_fc));
        } else {
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.black_25));
        }
        viewHolder.root.setTag(R.id.item_data, info);
        viewHolder.root.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_phone_vip_tab_all, parent, false);
        return new PhoneVipTabViewHolder(convertView);
    }

    private static class PhoneVipTabViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView name;
        public View line;

        public PhoneVipTabViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            name = (TextView) itemView.findViewById(R.id.name);
            line = itemView.findViewById(R.id.line);
        }
    }

}
