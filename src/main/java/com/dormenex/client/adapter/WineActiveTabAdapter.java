/*
 * Shows a horizontal row of tabs, one per entry, where the entry whose mTabId equals the selected
 * id is highlighted. setTabs stores the list, works out a shared tab width and redraws;
 * setSelectedTabId changes the highlight and redraws. Each tab's root view holds its entry as a
 * tag for the shared click listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.WineActiveResult.ExtraData17;
import com.elderio.ui.R;

import java.util.List;

public class WineActiveTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static class TabItemHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public TextView nameView;

		public TabItemHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.root);
			nameView = (TextView) itemView.findViewById(R.id.name);
		}
	}

	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private List<ExtraData17> tabs;
	/**
	 * Defaults to 0, so before setSelectedTabId is called an entry with id 0 shows as selected.
	 */
	private int selectedTabId;
	private int tabWidth;

	public WineActiveTabAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setTabs(List<ExtraData17> items) {
		tabs = items;
		computeTabWidth(getItemCount());
		notifyDataSetChanged();
	}

	/**
	 * Splits the screen width evenly for one to three tabs, e.g. 1080 px over 3 tabs gives 360
	 * each. With no tabs or more than three the width is 0, and each tab then wraps its content.
	 */
	private void computeTabWidth(int count) {
		if (count <= 0 || count > 3) {
			tabWidth = 0;
		} else {
			tabWidth = context.getResources().getDisplayMetrics().widthPixels / count;
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setSelectedTabId(int tabId) {
		selectedTabId = tabId;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ExtraData17 item = tabs.get(position);
		TabItemHolder tabHolder = (TabItemHolder) holder;

		// Fresh layout params are set on every bind, so a recycled view takes the current width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth > 0 ? tabWidth : RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabHolder.rootView.setLayoutParams(params);
		tabHolder.rootView.setMinimumWidth(tabWidth);

		tabHolder.nameView.setText(item.mTabName);

		if (selectedTabId == item.mTabId) {
			// A lone tab is drawn in the plain white and gray style even when selected; the
			// stroked background appears only with two or more tabs.
			if (getItemCount() == 1) {
				tabHolder.nameView.setBackgroundColor(0xffffffff);
				tabHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_99));
			} else {
				tabHolder.nameView.setBackgroundResource(R.drawable.bg_square_stroke_wine_tag_bg);
				tabHolder.nameView.setTextColor(context.getResources().getColor(R.color.black_25));
			}
		} else {
			tabHolder.nameView.setBackgroundColor(0xffffffff);
			tabHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_99));
		}
		tabHolder.rootView.setTag(R.id.item_data, item);
		tabHolder.rootView.setOnClickListener(clickListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.item_wine_active_tab, parent, false);
		RecyclerView.ViewHolder holder = new TabItemHolder(v);
		return holder;
	}

}
