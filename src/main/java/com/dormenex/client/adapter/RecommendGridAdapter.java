/*
 * Lays recommended items out two per row: row p shows item 2p on the left and item 2p+1 on the
 * right. setRecommendList trims the list to an even length, getCount turns it into a row count,
 * and getView fills both halves. Each half gets an image, a name (tagged for selection items), an
 * optional play icon and a price. Both halves carry their item under the item_data tag and hand
 * clicks straight to the listener from setItemClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 限时抢购推荐适配器
 */
public class RecommendGridAdapter extends BaseAdapter {
	
	/**
	 * Either null or, after setRecommendList, of even length. It may be a subList view over the
	 * caller's list.
	 */
	private List<RecommendInfoResult.RecommendResult> recommendList;

	private LayoutInflater inflater;
	
	private Context context;
	
	private View.OnClickListener itemClickListener;
	
	public RecommendGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setRecommendList(List<RecommendInfoResult.RecommendResult> recommendList) {
		// An odd-sized list loses its last item so every row is full: 5 items become subList(0,
		// 4), giving 4 items in 2 rows. A null or empty list is kept as is.
		if(recommendList != null && recommendList.size() > 0 && recommendList.size() % 2 == 1) {
			this.recommendList = recommendList.subList(0, recommendList.size() - 1);
		}else {
			this.recommendList = recommendList;
		}
		notifyDataSetChanged();
	}

	/**
	 * The listener is attached during getView, so rows bound before this call keep the previous
	 * listener until they are rebound.
	 */
	public void setItemClickListener(View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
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
	public int getCount() {
		// Ceiling of size / 2: 4 items give (4 + 1) / 2 = 2 rows, and 3 items would also give 2.
		return recommendList == null ? 0 : (recommendList.size() + 2 - 1)/ 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_seckill_recommend, parent, false);
			holder = new RecommendViewHolder();
			holder.headDivider = convertView.findViewById(R.id.recommend_head);
			holder.footerDivider = convertView.findViewById(R.id.recommend_footer);
			holder.leftContainer = convertView.findViewById(R.id.recommend_l);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
			holder.leftPlayIcon = (ImageView) convertView.findViewById(R.id.recommend_play_l);
			holder.leftName = (TextView) convertView.findViewById(R.id.recommend_name_l);
			holder.leftPrice = (TextView) convertView.findViewById(R.id.recommend_price_l);
			holder.rightContainer = convertView.findViewById(R.id.recommend_r);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
			holder.rightPlayIcon = (ImageView) convertView.findViewById(R.id.recommend_play_r);
			holder.rightName = (TextView) convertView.findViewById(R.id.recommend_name_r);
			holder.rightPrice = (TextView) convertView.findViewById(R.id.recommend_price_r);
			convertView.setTag(holder);
		}else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		// Only the first row shows the head divider. The else branch resets it on recycled rows.
		if(position == 0) {
			holder.headDivider.setVisibility(View.VISIBLE);
		}else {
			holder.headDivider.setVisibility(View.GONE);
		}
		if(position == getCount() - 1) {
			holder.footerDivider.setVisibility(View.GONE);
		}else {
			holder.footerDivider.setVisibility(View.GONE);
		}
		// Index 2p is in range for every row getCount reports. Index 2p + 1 is checked because the
		// right item is missing when the list has odd length.
		RecommendInfoResult.RecommendResult leftData = recommendList.get(position * 2);
		RecommendInfoResult.RecommendResult rightData = null;
		if(position * 2 + 1 < recommendList.size()) {
			rightData = recommendList.get(position * 2 + 1);
		}
		holder.leftContainer.setTag(R.id.item_data, leftData);
		holder.rightContainer.setTag(R.id.item_data, rightData);
		holder.leftContainer.setOnClickListener(itemClickListener);
		holder.rightContainer.setOnClickListener(itemClickListener);
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, leftData.mImageUrl);
		if (leftData.mIsSelection) {
            holder.leftName.setText(TagHelper.giftInfoSpan(leftData.mName, R.drawable.icon_jxzhenxuan_pro_list));
        } else {
            holder.leftName.setText(leftData.mName);
        }
		// The play icon needs both the global video switch and the item's own flag.
		if (ConfigResult.isShowVideo() && leftData.mShowVideoIcon) {
			holder.leftPlayIcon.setVisibility(View.VISIBLE);
		} else {
			holder.leftPlayIcon.setVisibility(View.GONE);
		}
		holder.leftPrice.setText(PriceFormatter.formatRmbSymbolSmall(leftData.mPrice));
		// A missing right item makes the container INVISIBLE rather than GONE, so it still takes
		// up its space in the row. It is set VISIBLE again when filled, which matters for recycled
		// rows.
		if(rightData == null) {
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}else {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, rightData.mImageUrl);
			if (rightData.mIsSelection) {
                holder.rightName.setText(TagHelper.giftInfoSpan(rightData.mName, R.drawable.icon_jxzhenxuan_pro_list));
            } else {
                holder.rightName.setText(rightData.mName);
            }
			if (ConfigResult.isShowVideo() && rightData.mShowVideoIcon) {
				holder.rightPlayIcon.setVisibility(View.VISIBLE);
			} else {
				holder.rightPlayIcon.setVisibility(View.GONE);
			}
			holder.rightPrice.setText(PriceFormatter.formatRmbSymbolSmall(rightData.mPrice));
			holder.rightContainer.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holder cached as the row's tag, with left and right fields that mirror each other.
	 */
	private static class RecommendViewHolder {
		public View headDivider;
		public View footerDivider;
		public View leftContainer;
		public View rightContainer;
		public ImageView leftIcon;
		public ImageView rightIcon;
		public ImageView leftPlayIcon;
		public ImageView rightPlayIcon;
		public TextView leftName;
		public TextView rightName;
		public TextView leftPrice;
		public TextView rightPrice;
	}
}
