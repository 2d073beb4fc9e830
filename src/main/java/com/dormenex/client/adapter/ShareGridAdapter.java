/*
 * Shows share platforms as grid cells, each with an icon and a name. Whenever getView builds a
 * cell, it slides up into place with an animated bounce.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.bean.WapCallShareInfo.ShareBean;
import com.dormenex.client.util.BackEaseOutEvaluator;
import com.elderio.ui.R;

import java.util.List;

/**
 * 
 * @类描述：分享平台宫格适配器
 */
public class ShareGridAdapter extends BaseAdapter {
	long time = 0L;
	private List<ShareBean> shareItems = null;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	/**
	 * @param context
	 * @param items
	 * @param typeId
	 */
	public ShareGridAdapter(Context context, List<ShareBean> items, int typeId) {
		this.context = context;
		this.shareItems = items;

	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells.
		if (shareItems != null && shareItems.size() > 0) {
			return shareItems.size();
		} else {
			return 0;
		}
	}

	public ShareBean getShareItem(int position) {
		return shareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so the slide-in plays each time the grid asks for
		// the view.
		convertView = View.inflate(context, R.layout.share_gridview, null);

		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		ShareBean shareBean = shareItems.get(position);

		img.setImageResource(shareBean.shareIcon);
		tv.setText(shareBean.sharePlatformName);

		// The cell starts 600 pixels below its place and moves up to 0 over 300 ms, following the
		// curve set by BackEaseOutEvaluator.
		com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(convertView, "translationY", new float[]{600f, 0f});
		animator.setDuration(300L);
		BackEaseOutEvaluator mEvaluator = new BackEaseOutEvaluator();
		// 设置回弹的偏移值
		mEvaluator.setProgress(150f);
		animator.setEvaluator(mEvaluator);
		animator.start();

		return convertView;
	}
}
