/*
 * Fills a grid with recommended products. Each cell shows an image, a name, the current price, a
 * struck-through old price and a row of red promo tags. getView inflates a cell once, caches its
 * views in a ProductViewHolder tag, and rebinds the cached views on reuse. Each holder owns a tag
 * list that is cleared whenever its cell is recycled, so tags from the previous product never
 * carry over. Clicks go straight to the external listener, with the product under R.id.item_data.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OMainMineRecommendResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<O2OMainMineRecommendResult.RecommendList> recommendList;
	private View.OnClickListener clickListener;

	public RecommendProductAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setRecommendList(
			List<O2OMainMineRecommendResult.RecommendList> recommendList) {
		this.recommendList = recommendList;
		// The grid redraws at once, so the caller's list is read from then on.
		this.notifyDataSetChanged();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	class ProductViewHolder {
		private LinearLayout productLayout;
		private ImageView productImage;
		private TextView nameText;
		private TextView priceText;
		public TextView oldPriceText;
		public TagListView tagList;
		/**
		 * One tag list per holder, reused across binds and refilled per product.
		 */
		public ArrayList<TagItem> tags = new ArrayList<TagItem>();

		public void clearTags() {
			tags.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return recommendList == null ? 0 : recommendList.size();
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
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.o2o_item_recommed_product, null);
			holder.productLayout = (LinearLayout) convertView
					.findViewById(R.id.o2o_search_list_product_lay);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.o2o_search_list_product_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.o2o_search_list_product_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.o2o_search_list_price);
			holder.oldPriceText = (TextView) convertView
					.findViewById(R.id.o2o_search_list_price2);
			// The strike-through and anti-alias flags are set once at inflate. Recycled cells keep
			// them.
			holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tagList = (TagListView) convertView
					.findViewById(R.id.taglistview_hotword);
			// Every tag view in this cell uses the item_cart_tag layout.
			holder.tagList.setTagViewLayout(R.layout.item_cart_tag);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
			// Old tags must be cleared on reuse; otherwise the previous product's promo tags would
			// add up with the new ones.
			holder.clearTags();
		}
		O2OMainMineRecommendResult.RecommendList wineSalesList = this.recommendList
				.get(position);
		ImageDisplayHelper.displayImageNoPlaceholder(holder.productImage, wineSalesList.mImgUrl);
		holder.nameText.setText(CommonUtils.toHalfWidth(wineSalesList.mName));
		// curPrice and mDelPrice are BigDecimal values turned into doubles for formatting, so both
		// must be non-null.
		holder.priceText
				.setText(PriceFormatter.formatRmbCompact(wineSalesList.curPrice.doubleValue()));
		holder.oldPriceText
				.setText(PriceFormatter.formatRmbCompact(wineSalesList.mDelPrice.doubleValue()));

		// The listener finds the clicked product under R.id.item_data.
		holder.productLayout.setTag(R.id.item_data, wineSalesList);
		holder.productLayout.setOnClickListener(clickListener);

		if (wineSalesList.promoTags != null
				&& !wineSalesList.promoTags.isEmpty()) {
			// Each promo string becomes a tag whose id is its index, coloured red_fc. For example,
			// two promo strings give tags 0 and 1.
			for (int i = 0; i < wineSalesList.promoTags.size(); i++) {
				TagItem tag = TagItem.createColoredTag(i, 0,
						wineSalesList.promoTags.get(i),
						CommonUtils.getColorById(R.color.red_fc));
				holder.tags.add(tag);
			}
		}
		// Called even when the list is empty, so a recycled cell whose product has no promos shows
		// no tags.
		holder.tagList.setTags(holder.tags);

		return convertView;
	}
}
