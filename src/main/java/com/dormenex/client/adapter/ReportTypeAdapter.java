/*
 * Lists report reasons as radio buttons and tracks which one is chosen. setTitles builds one
 * unchecked CommunityReportTypeResult per title, getView binds each entry to a possibly recycled
 * radio button tagged with its position, and onClick flips the old and new entries and stores
 * selectedIndex, which callers read through getSelectedIndex.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dormenex.api.result.CommunityReportTypeResult;
import com.elderio.ui.R;

import java.util.ArrayList;

public class ReportTypeAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<CommunityReportTypeResult> results = new ArrayList<CommunityReportTypeResult>();
	/**
	 * -1 means no reason is chosen.
	 */
	private int selectedIndex = -1;

	public ReportTypeAdapter(Context context, OnClickListener onClickListener) {
		this.context = context;
	}

	public void setTitles(String[] title) {

		titles.clear();
		results.clear();
		selectedIndex = -1;

		// Each call starts over, with every entry unchecked and no selection.
		for (String str : title) {
			CommunityReportTypeResult result = new CommunityReportTypeResult();
			result.mTitle = str;
			result.mChecked = false;
			results.add(result);
		}

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void clearSelection(){
		// Only the index is reset; the entries' mChecked flags keep their values.
		selectedIndex = -1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommunityReportTypeResult result = results.get(position);

		ReportViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.report_girdview_item, null, false);

			holder = new ReportViewHolder();
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.report_rb);
			convertView.setTag(holder);

		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}

		if(result != null){
			holder.radioButton.setChecked(result.mChecked);
			holder.radioButton.setText(result.mTitle);
		}
		// The position tag lets onClick find the entry, since this adapter handles the click of
		// every button.
		holder.radioButton.setTag(Integer.valueOf(position));
		holder.radioButton.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.report_rb) {
			// Example: with entry 2 selected, clicking entry 4 flips 2 off, flips 4 on and stores
			// 4 as selectedIndex.
			if (selectedIndex != -1) {
				results.get(selectedIndex).mChecked = !results.get(selectedIndex).mChecked; // 重置原先选中的项为false
			}
			int index = (Integer) v.getTag();
			if (index < getCount()) {
				results.get(index).mChecked = !results.get(index).mChecked;
				selectedIndex = index;
			}
			notifyDataSetChanged();
		}
	}

	class ReportViewHolder {

		RadioButton radioButton;

	}

}
