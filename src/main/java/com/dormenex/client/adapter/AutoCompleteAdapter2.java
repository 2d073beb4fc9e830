/*
 * Shows search suggestions in a list of at most ten rows, and each row looks different depending
 * on its source type. setWords replaces the list and refreshes it. setClickListener supplies one
 * listener that is shared by the keyword text and the delete icon, and each carries the item under
 * its own tag key. The optional displayMode from the constructor matters only for "SearchKey"
 * rows, where the value 5 hides the result count.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.AutoWordResult.AutoComWord;
import com.elderio.ui.R;

import java.util.List;

/**
 * 智能提示   主要用搜索上面
 */
public class AutoCompleteAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AutoComWord> words;
	/**
	 * Upper bound on visible rows. Words beyond it stay in the list but are never shown; for
	 * example, 14 words give a count of 10.
	 */
	private final int maxCount = 10;
	/**
	 * Defaults to -1; bindView checks it only against the value 5.
	 */
	private int displayMode = -1;

	private OnClickListener clickListener;

	private Context context;

	public AutoCompleteAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public AutoCompleteAdapter2(Context context, int displayMode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.displayMode = displayMode;
	}

	public void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setWords(List<AutoComWord> words) {
		this.words = words;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		if (this.words != null) {
			if (this.words.size() > this.maxCount) {
				return this.maxCount;
			} else {
				return this.words.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions come from getCount, so they stay below maxCount and inside the list.
		return bindView(this.words.get(position), convertView, parent);
	}

	/**
	 * 填充子view
	 * 
	 * @param item
	 * @param convertView
	 *            :复用view
	 * @param parent
	 *            :父类
	 * @return View
	 */
	private View bindView(AutoComWord item, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_autocomplete, parent, false);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_auto_name);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_keyword_count);
			viewHolder.lexiconItem = (LinearLayout) convertView.findViewById(R.id.linear_lexicon_item);
			viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.linear_del);
			viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete_word);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}// end if
		// A "SearchKey" row hides the delete area and, unless displayMode is 5, shows the count
		// wrapped between the about and piece string resources.
		if ("SearchKey".equals(item.mSearchKeySourceType)) {
			viewHolder.deleteLayout.setVisibility(View.GONE);
			if (5 == this.displayMode) {
				viewHolder.countText.setVisibility(View.GONE);
			} else {
				viewHolder.countText.setVisibility(View.VISIBLE);
				viewHolder.countText.setText(context.getString(R.string.about) + item.mCount
						+ context.getString(R.string.piece));
			}
		} // end if
		// A history row shows the delete area and hides the count. A type that matches neither
		// string changes neither view's visibility.
		if ("HISTORY".equals(item.mSearchKeySourceType)) { // 历史搜索
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
			viewHolder.countText.setVisibility(View.GONE);
		} // end if
		viewHolder.nameText.setText(item.mName);
		// The text carries the item under item_data and the delete icon under item_data_one, so
		// the shared listener can read the item from whichever view was tapped. Listeners are set
		// on every bind because the row may be newly inflated.
		viewHolder.nameText.setTag(R.id.item_data, item);
		viewHolder.nameText.setOnClickListener(this.clickListener);

		viewHolder.deleteIcon.setTag(R.id.item_data_one, item);
		viewHolder.deleteIcon.setOnClickListener(this.clickListener);

		return convertView;
	}

	class ViewHolder {
		TextView nameText;// 关键词显示
		TextView countText;// 匹配结果
		LinearLayout lexiconItem;// 每项层
		LinearLayout deleteLayout;// 删除按钮布局
		ImageView deleteIcon;// 删除按钮
	}

}
