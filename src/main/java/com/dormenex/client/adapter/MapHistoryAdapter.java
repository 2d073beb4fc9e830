/*
 * Lists saved map location searches by name and forwards row taps to one external listener.
 * setHistory swaps the list and refreshes; each bound row carries its history entry under the
 * R.id.item_data tag, so the listener from setItemClickListener can read which entry was tapped
 * from the clicked view.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.client.dbbean.O2OMapLocationHistorySearch;
import com.elderio.ui.R;

import java.util.List;

/**
 * 地图地址搜索
 *
 */
public class MapHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private List<O2OMapLocationHistorySearch> historyItems;
    private Context context;
    private LayoutInflater inflater;
    private int maxHistory = 10;
    private View.OnClickListener itemClickListener;

    public MapHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setHistory(List<O2OMapLocationHistorySearch> historyItems) {
        this.historyItems = historyItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != historyItems ? historyItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            view = inflater.inflate(R.layout.item_map_location_history_search, null);
            holder.nameText = (TextView) view.findViewById(R.id.mLocationItem);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameText.setText(historyItems.get(position).mName);
        view.setOnClickListener(this);
        // Rewritten on every bind, so a recycled row always points at the entry it now shows.
        view.setTag(R.id.item_data, historyItems.get(position));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class HistoryViewHolder {
        public TextView nameText;
    }


}
