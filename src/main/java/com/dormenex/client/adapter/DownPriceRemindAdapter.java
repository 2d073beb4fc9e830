/*
 * Shows price-drop messages as rows with an optional time header, an image and an HTML
 * description. Rows are reused through a view holder. Each row's root is tagged with its message,
 * and its clicks pass through this adapter to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ActivityMessageResult.ActivityMessageBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * @类描述：降价提醒Adapter
 */
public class DownPriceRemindAdapter extends BaseAdapter implements OnClickListener {
	private List<ActivityMessageBean> messages;
	private LayoutInflater inflater;
	private OnClickListener clickListener;
	private Context context;

	public DownPriceRemindAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list and refreshes the view; null shows no rows.
	 */
	public void setMessages(List<ActivityMessageBean> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int i) {
		return messages.get(i);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		MessageViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_down_price_remind_list, viewGroup, false);
			holder = new MessageViewHolder();

			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.timeLayout = convertView.findViewById(R.id.time_layout_root);
			holder.itemRoot = convertView.findViewById(R.id.item_root);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		ActivityMessageBean message = messages.get(i);

		// The time header and its text both follow mShowTime, so a recycled row never shows a
		// stale time.
		holder.timeLayout.setVisibility(message.mShowTime ? View.VISIBLE : View.GONE);	

		holder.timeText.setText(message.mShowTime ? message.mTime : "");
		// A null or empty description is replaced by an empty string before the HTML is parsed.
		holder.descText
				.setText(Html.fromHtml(TextUtils.isEmpty(message.mDescription) ? "" : message.mDescription));
		
		// Only the first image URL is shown. With no images an empty URL is passed, so the picture
		// is updated for every row, including rows without images.
		if (message.mImage != null && !message.mImage.isEmpty())
		    ImageDisplayHelper.displayImageWithDefaultIcon(holder.picture, message.mImage.get(0));
		else
		    ImageDisplayHelper.displayImageWithDefaultIcon(holder.picture, "");
		
		// The listener reads the message back from the item_data tag.
		holder.itemRoot.setTag(R.id.item_data, message);
		holder.itemRoot.setOnClickListener(this);

		return convertView;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	private static class MessageViewHolder {
		public TextView timeText;
		public ImageView picture;
		public TextView descText;
		public View timeLayout;
		public View itemRoot;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
