/*
 * Binds a list of O2OHomeData to cells with an image and a coloured name, one cell per item. Each
 * image carries its item and position as tags and forwards clicks to one listener set from
 * outside.
 */
package com.dormenex.client.widget.gridviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class TopicAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<O2OHomeData> data;
	private View.OnClickListener clickListener;

	public TopicAdapter(Context context, List<O2OHomeData> data) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	public O2OHomeData getItemData(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;

		// The holder is cached on the row view, so the view lookups run once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.o2o_item_mainhome_topic, parent, false);
			holder = new TopicViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.topic_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.topic_tv);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		final O2OHomeData item = data.get(position);
		ImageDisplayHelper.displayImageNoPlaceholder(holder.imageView, item.mImageUrl);
		holder.nameView.setText(item.mName);
		// The item's colour value goes through CommonUtils with R.color.black passed alongside,
		// and the returned value is used directly as the text colour.
		int textColorResId = CommonUtils.parseColorOrResource(context, item.mColorValue, R.color.black);
		holder.nameView.setTextColor(textColorResId);
		holder.imageView.setTag(R.id.item_data, item);// 传递item
		holder.imageView.setTag(R.id.item_data_one, position);// 保存position

		// Binding writes into the shared data item: position 0 is labelled "icon1" and position 4
		// "icon5", so the label follows list position and is rewritten on each rebind.
		item.mAdvertising = "icon" + (position + 1);

		holder.imageView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is dropped.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setOnItemClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private class TopicViewHolder {
		public ImageView imageView;
		public TextView nameView;
	}
}
