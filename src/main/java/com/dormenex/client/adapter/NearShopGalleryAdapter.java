/*
 * Renders nearby-shop products as RecyclerView gallery cards. onCreateViewHolder hands off to
 * createItemHolder, which inflates a card and caches its views. onBindViewHolder hands off to
 * bindItemHolder, which fills a card from productList. Card clicks pass through this adapter to
 * the external listener, with the product stored in the card's tags.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OHomeNearShopResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NearShopGalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<O2OHomeNearShopResult.ProductList> productList;
	private View.OnClickListener clickListener;

	public NearShopGalleryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates NearShopViewHolder.
		bindItemHolder((NearShopViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	/**
	 * viewType is ignored, so every card uses the same layout.
	 */
	public NearShopViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.o2o_item_near_store_gallery,
				parent, false);
		NearShopViewHolder viewHolder = new NearShopViewHolder(itemView);
		viewHolder.rootView = itemView.findViewById(R.id.o2o_main_recommend_root);
		viewHolder.image = (ImageView) itemView
				.findViewById(R.id.o2o_main_recommend_img);

		viewHolder.nameText = (TextView) itemView
				.findViewById(R.id.o2o_main_recommend_name);
		viewHolder.priceText = (TextView) itemView
				.findViewById(R.id.o2o_main_recommend_now_price);
		viewHolder.oldPriceText = (TextView) itemView
				.findViewById(R.id.o2o_main_recommend_del_price);
		return viewHolder;
	}

	public void bindItemHolder(@NotNull NearShopViewHolder holder, int position) {
		// productList must be set here. When it is null, getItemCount returns 0, so no bind
		// happens.
		O2OHomeNearShopResult.ProductList product = productList.get(position);
		// Both tag keys carry the same product object, so a listener reading either key finds it.
		holder.rootView.setTag(R.id.item_data, product);
		holder.rootView.setTag(R.id.item_data_one, product);
		// The adapter itself is the listener, so setOnItemClickListener can change the target
		// later without rebinding any card.
		holder.rootView.setOnClickListener(this); 
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, product.mImagePath);
		holder.nameText.setText(TextUtils.isEmpty(product.mName) ? "" : CommonUtils.toHalfWidth(product.mName));
		holder.priceText.setText(PriceFormatter.formatRmbSpannedAmount(product.mCurPrice, 
				0, 1, 0.47f));
		// A non-positive mPrice shows "0.00" rather than being formatted. For example, mPrice 0
		// and mPrice -5 both display as "0.00" inside the rmb_identifier string.
		holder.oldPriceText.setText(context.getString(
				R.string.rmb_identifier, 
				product.mPrice > 0 ? PriceFormatter.formatAmount(product.mPrice) : "0.00")
				);
		// setFlags replaces the paint's flags with only the strike-through flag.
		holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	public void setProductList(List<O2OHomeNearShopResult.ProductList> productList) {
		this.productList = productList;
		this.notifyDataSetChanged();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(this.clickListener != null){
			this.clickListener.onClick(v);
		}
	}

	@Override
	public int getItemCount() {
		
		if(this.productList != null){
			return productList.size();
		}
		return 0;
	}

	static public class NearShopViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView image;
		public TextView nameText;
		public TextView oldPriceText;
		public TextView priceText;
		
		public NearShopViewHolder(View itemView) {
			super(itemView);
		}
	}
}
