/*
 * Supplies rows for a JDAdverView headline ticker from a list of HomeData. Rather than extending a
 * framework adapter, it exposes count, item lookup, row inflation and row binding as separate
 * calls. bindView writes the item's name into the row, tags the row with its HomeData and routes
 * its clicks to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.widget.JDAdverView;
import com.elderio.ui.R;

import java.util.List;

public class HeadlineAdapter {
    private LayoutInflater inflater;
    private List<HomeData> items;
    private View.OnClickListener clickListener;
    private Activity activity;

    public HeadlineAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public void setItems(List<HomeData> items) {
        this.items = items;
    }

    public int getCount() {
        // A null list counts as zero items.
        return this.items == null ? 0 : this.items.size();
    }

    public HomeData getItem(int position) {
        // Unlike getCount, this does not guard against a null list, so it needs setItems first and
        // a position below getCount.
        return this.items.get(position);
    }

    public View createHeadlineView(JDAdverView parent) {
        // The row is inflated without a parent, so its root layout params are not resolved against
        // the ticker view.
        return this.inflater.inflate(R.layout.item_jx_headline, null);
    }

    public void bindView(View convertView, HomeData data) {
        TextView title = (TextView)convertView.findViewById(android.support.v4.R.id.title);
        title.setText(data.mName);
        // The row keeps its HomeData under item_data so the click listener can tell which headline
        // was tapped.
        convertView.setTag(com.elderio.ui.R.id.item_data, data);
        // The inner listener reads clickListener when the click happens, so a listener set after
        // binding still receives the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HeadlineAdapter.this.clickListener != null) {
                    HeadlineAdapter.this.clickListener.onClick(v);
                }

            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
