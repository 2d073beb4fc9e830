/*
 * Shows the label tabs in the pinned row's horizontal strip, one tab per label. setLabels swaps
 * both the list and the selected label and redraws every tab. The selected tab is found by object
 * identity and drawn in red with its own background, and the rest are drawn in gray. Each tab's
 * root view carries its label and position as tags and gets the shared click listener, which can
 * read them to learn which tab was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.result.WineActiveRecommendResult.LableInfo;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.List;

public class WineActiveRecommendTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static class RecommendTabHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public TextView nameView;

		public RecommendTabHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.root);
			nameView = (TextView) itemView.findViewById(R.id.name);
		}
	}
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private List<LableInfo> labels;
	private int minTabWidth;
	private LableInfo selectedLabel;

	public WineActiveRecommendTabAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setLabels(List<LableInfo> labels, LableInfo selectedLabel) {
		this.labels = labels;
		this.selectedLabel = selectedLabel;
		notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list shows no tabs.
		return labels == null ? 0 : labels.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final LableInfo item = labels.get(position);
		RecommendTabHolder tabHolder = (RecommendTabHolder) holder;
		tabHolder.nameView.setText(item.mName);

		// The first bind of the selected label reports its source id and clears the flag, so
		// scrolling it back into view does not report again.
		if (item == selectedLabel) {
			if (selectedLabel.mNeedAutoStatistic) {
				selectedLabel.mNeedAutoStatistic = false;
				StatisticsReporter.trackAdvertiseId(String.valueOf(selectedLabel.mJzSourceId));
			}
			tabHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_fc));
			tabHolder.rootView.setBackgroundResource(R.drawable.icon_wine_active_tab_bg);
		} else {
			tabHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_99));
			tabHolder.rootView.setBackgroundResource(R.drawable.icon_wine_active_tab_bg_default);
		}
		tabHolder.rootView.setTag(R.id.item_data, item);
		tabHolder.rootView.setTag(R.id.item_data_one, position);
		tabHolder.rootView.setOnClickListener(clickListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.item_wine_active_recomment_tab, parent, false);
		// use minTabWidth
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// A width above zero overrides the layout's width for each new tab; at zero the inflated
		// width stays.
		if (minTabWidth > 0) {
			params.width = minTabWidth;
			v.setLayoutParams(params);
		}
		RecyclerView.ViewHolder holder = new RecommendTabHolder(v);
		return holder;
	}

}
