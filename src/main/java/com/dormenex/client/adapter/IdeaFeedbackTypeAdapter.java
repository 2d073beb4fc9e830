/*
 * Fills a feedback-type drop-down with option strings. A new row is inflated on each getView, and
 * the option whose text matches the TextView showing the current choice is colored red.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 
 * @类描述：意见反馈类型下拉列表适配器
 */
public class IdeaFeedbackTypeAdapter extends BaseAdapter {
	private ArrayList<String> options = null;
	private TextView selectedText;
	private Context context;
	private SafePopupWindow popMenu;

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	/**
	 * @param context
	 * @param options
	 * @param popupWindow
	 * @param expandText
	 *            当前选中类型对应的文本
	 */
	public IdeaFeedbackTypeAdapter(Context context,
			ArrayList<String> options, SafePopupWindow popupWindow,
			TextView expandText) {
		this.context = context;
		this.options = options;
		this.popMenu = popupWindow;
		this.selectedText = expandText;

	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, and getOption likewise returns null for it instead
		// of failing.
		if (options != null && options.size() > 0) {
			return options.size();
		} else {
			return 0;
		}
	}

	public String getOption(int position) {
		if (options != null && options.size() > 0) {
			return options.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so a row never keeps the red
		// color of an earlier option.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.idea_feedback_downpoll_list_item, parent, false);

		TextView tv_typeName = (TextView) convertView
				.findViewById(R.id.tv_IdeaFeedbackType);

		// 设置内容文本
		tv_typeName.setText(options.get(position));

		// The match is by text content, so two equal option strings would both be highlighted.
		if (selectedText.getText().equals(options.get(position))) {
			tv_typeName.setTextColor(context.getResources().getColor(
					R.color.red_fc));
		}

		return convertView;
	}
}
