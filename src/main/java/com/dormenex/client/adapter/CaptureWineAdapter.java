/*
 * Fills a list of scan entries, each showing an image, a name and a description, and styles each
 * row by whether the entry is valid. setScanList only stores the list and does not notify, so the
 * caller refreshes the adapter after changing it. Each row's layout carries its entry as a tag and
 * shares one click listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.GetCaptureWineCameraCheckList.ScanList;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 扫码界面Adapter
 *
 */
public class CaptureWineAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList<ScanList> scanList;
	private Context             context;
	private OnClickListener     clickListener;

	public CaptureWineAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * No notifyDataSetChanged here. Call it afterwards, or set the list before attaching the
	 * adapter.
	 */
	public void setScanList(ArrayList<ScanList> scanList) {
		this.scanList = scanList;
	}
	public void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, so getView is not reached before a list is set.
		if (this.scanList == null) {
			return 0;
		}
		return this.scanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_custom_camera, parent, false);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.capture_Lay);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.capture_img);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.capture_title);
			viewHolder.titleInfoText = (TextView) convertView.findViewById(R.id.capture_title_info);
			viewHolder.describeText = (TextView) convertView.findViewById(R.id.capture_describe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ScanList item = this.scanList.get(position);
		viewHolder.image.setTag(R.id.item_data, item);
		ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.image, item.mImg);
		viewHolder.titleText.setText(item.mName);
		viewHolder.describeText.setText(item.mDescribe);
		// An mValidType of 1 gives white title and description text with the info line hidden. Any
		// other value shows the info line and fades all three texts to alpha 45 of 255, about 18
		// percent opaque.
		if(item.mValidType == 1) {
			viewHolder.titleInfoText.setVisibility(View.GONE);
			viewHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.white));
			viewHolder.describeText.setTextColor(this.context.getResources().getColor(R.color.white));
		} else {
			viewHolder.titleInfoText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setTextColor(Color.argb(45, 255, 255, 255));
			viewHolder.describeText.setTextColor(Color.argb(45, 255, 255, 255));
			viewHolder.titleInfoText.setTextColor(Color.argb(45, 255, 255, 255));
		}
		// The whole row layout is the click target and carries the entry under item_data for the
		// shared listener.
		viewHolder.layout.setTag(R.id.item_data, item);
		viewHolder.layout.setOnClickListener(this.clickListener);

		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout layout;
		public ImageView    image;
		public TextView titleText;
		public TextView titleInfoText;
		public TextView describeText;
	}
}
