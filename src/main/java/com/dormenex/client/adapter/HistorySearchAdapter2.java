/*
 * Backs a list of past search words with one of two lists: the general history or the shop
 * history. The shopMode flag, set only through setShopHistory, decides which list getCount,
 * getItem and getView all read, so setHistoryList data stays hidden while shopMode is true.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.client.dbbean.O2OHistorySearch;
import com.dormenex.client.dbbean.O2OShopHistorySearch;
import com.elderio.ui.R;

import java.util.List;

public class HistorySearchAdapter2 extends BaseAdapter {

	private int maxItems = 10;

	private Context context;
	private LayoutInflater inflater;
	private List<O2OHistorySearch> historyList;
	private List<O2OShopHistorySearch> shopHistoryList;
	private boolean shopMode;

	public HistorySearchAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setHistoryList(List<O2OHistorySearch> historyList) {
		this.historyList = historyList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the shop list and switches mode in one step, so a caller passing false returns the
	 * adapter to the general history without clearing the shop list.
	 */
	public void setShopHistory(List<O2OShopHistorySearch> historyList, boolean shopMode) {
		this.shopHistoryList = historyList;
		this.shopMode = shopMode;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		if (shopMode) {
			return shopHistoryList != null ? shopHistoryList.size() : 0;
		}
		return historyList != null ? historyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (shopMode) {
			return shopHistoryList.get(position);
		}
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;

		// A recycled row already carries its holder as its tag, so the text view is looked up only
		// once per inflated row.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = inflater.inflate(R.layout.item_history_search, null);
			holder.wordView = (TextView) convertView
					.findViewById(R.id.mTvHisWord);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		if (shopMode) {
			holder.wordView.setText(shopHistoryList.get(position).mHisWord);
			
		} else {
			holder.wordView.setText(historyList.get(position).mHisWord);
		}

		return convertView;
	}

	class HistoryViewHolder {
		private TextView wordView;
	}
}
