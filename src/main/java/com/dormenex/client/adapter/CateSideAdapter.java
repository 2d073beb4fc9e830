/*
 * Backs a side list of categories in which one item at a time is marked as checked. Checking a box
 * marks that item in the shared list, clears the flag on every other item, rebinds all rows and
 * reports the item to the registered listener. Each row's checked and enabled state is rebuilt
 * from the item's mIsCheck on every getView, so the list, not the views, holds the selection.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormenex.api.result.CateLeftPageResult;
import com.elderio.ui.R;

import java.util.List;

public class CateSideAdapter extends BaseAdapter {

	public interface OnCategoryCheckListener {
		public void onCategoryChecked(CateLeftPageResult.CateListItem item);
	}

	private List<CateLeftPageResult.CateListItem> items;
	private OnCategoryCheckListener listener;
	private Context context;
	private LayoutInflater inflater;

	class ViewHolder {
		private CheckBox checkBox;
		private TextView hotTag;
	}

	public void setOnCategoryCheckListener(OnCategoryCheckListener listener) {
		this.listener = listener;
	}

	public CateSideAdapter(Context context, List<CateLeftPageResult.CateListItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_cate_side, null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_cate_name);
			viewHolder.hotTag = (TextView) convertView.findViewById(R.id.text_cate_hot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CateLeftPageResult.CateListItem item = items.get(position);
		viewHolder.checkBox.setText(item.mName);
		// Only the value 1 shows the hot tag. Any other value hides it, which also clears a tag
		// left on a recycled row.
		if (item.mIsHot == 1) {
			viewHolder.hotTag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hotTag.setVisibility(View.GONE);
		}
		// The old listener is detached first so that the setChecked calls below, on a recycled
		// row, don't fire the previous row's handler and change the selection.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		// The checked row is disabled, so it can't be tapped off; the selection changes only when
		// another row is checked.
		if (item.mIsCheck) {
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setEnabled(false);
		} else {
			viewHolder.checkBox.setChecked(false);
			viewHolder.checkBox.setEnabled(true);
		}
		final ViewHolder capturedHolder = viewHolder;
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// With three items and position 1 tapped, the flags become false, true, false.
					for (int i = 0; i < items.size(); i++) {
						if (i == position) {
							items.get(i).mIsCheck = true;
							capturedHolder.checkBox.setEnabled(false);
						} else {
							items.get(i).mIsCheck = false;
							capturedHolder.checkBox.setEnabled(true);
						}
					}
					// Redrawing every row applies the new flags to the other visible checkboxes.
					notifyDataSetChanged();
					listener.onCategoryChecked(item);
				}
			}

		});

		return convertView;
	}

}
