/*
 * Shows a plain list of coupon usage notes, one string per row, and reuses inflated rows through a
 * view holder kept in each row's tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elderio.ui.R;

import java.util.List;

/**
 * 优惠券使用说明
 */
public class CouponNoticeAdapter extends BaseAdapter {

	/**
	 * Holds only the holder from the latest getView call. Each call reassigns it before use, so no
	 * state carries over from one row to the next.
	 */
	private NoticeViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	private List<String> items;

	public CouponNoticeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	/**
	 * 设置数据源
	 * @param items
	 */
	public void setItems(List<String> items) {
		// Null is allowed and gives an empty list.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		 return items == null ? 0 : items.size(); 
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new NoticeViewHolder();
			convertView = inflater.inflate(R.layout.item_coupon_notice, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.item_coupon_notice_text);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		
		// Rows are only requested for positions below getCount, so items is non-null here.
		holder.text.setText(items.get(position));
		
		return convertView;
	}

	class NoticeViewHolder {
		/** 优惠券使用说明 **/
		TextView text;
	}

}
