/*
 * Feeds the order-submission list with three kinds of row from one flat BaseItem list: shop
 * headers, products and a tail row. getView reads each item's mType and hands the row to the
 * matching bind method. That method either inflates its layout or reuses a recycled view through a
 * holder kept in the view tag. Taps on the tail row go through the adapter's own onClick to the
 * listener given by setClickListener. setItems only swaps the list reference, so the caller has to
 * notify the adapter afterwards.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.OrderPrepareResult.BaseItem;
import com.dormenex.api.result.OrderPrepareResult.OrderProduct;
import com.dormenex.api.result.OrderPrepareResult.ShopItem;
import com.dormenex.api.result.OrderPrepareResult.TailItem;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 
 * 订单提交页面订单信息adapter
 */
public class OrderCommitAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Format string for the promotion prefix, read once at construction; bindProductView fills it
	 * with a product's mPromoLabel.
	 */
	private String promoLabelFormat;
	private LayoutInflater inflater;
	private List<BaseItem> items;
	private View.OnClickListener clickListener;
	private Context context;

	public OrderCommitAdapter(Context cxt) {
		this.promoLabelFormat = StringUtils.getString(R.string.promo_label_param);
		this.inflater = LayoutInflater.from(cxt);
		this.context = cxt;
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged.
	 */
	public void setItems(List<BaseItem> items) {
		this.items = items;
	}

	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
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
		return 0;
	}

	/**
	 * Gives one recycling pool per mType value 0, 1 and 2, so the ListView only hands back a
	 * convertView built by the same bind method.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItem item = items.get(position);
		View v = convertView;
		// Each cast holds only if mType matches the item's subclass: 0 for ShopItem, 1 for
		// OrderProduct, 2 for TailItem.
		if (getItemViewType(position) == 0) {
			v = bindShopView(v, parent, (ShopItem) item);
		} else if (getItemViewType(position) == 1) {
			v = bindProductView(v, parent, (OrderProduct) item);
		} else if (getItemViewType(position) == 2) {
			v = bindTailView(v, parent, (TailItem) item);
		}
		return v;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).mType;
	}

	private View bindShopView(View convertView, ViewGroup parent, ShopItem shopItem) {
		View v = convertView;
		ShopViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_commit_shop, parent, false);
			holder = new ShopViewHolder();
			holder.shopIconView = (ImageView) v.findViewById(R.id.item_cart_icon);
			holder.shopNameView = (TextView) v.findViewById(R.id.item_cart_name);
			holder.shopLayout = v.findViewById(R.id.item_cart_shop_ll);
			v.setTag(holder);
		} else {
			holder = (ShopViewHolder) v.getTag();
		}

		// Both branches set an image, so a reused shop row never keeps the previous shop's icon.
		if (shopItem.isSlefShop()) {
			holder.shopIconView.setImageResource(R.drawable.icon_cart_shop_dormenex);
		} else {
			holder.shopIconView.setImageResource(R.drawable.icon_cart_shop_settled);
		}
		
		holder.shopNameView.setText(shopItem.mShopName);
		
		return v;
	}
	
	private View bindProductView(View convertView, ViewGroup parent, OrderProduct product) {
		View v = convertView;
		ProductViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_commit_product, parent, false);
			holder = new ProductViewHolder();
			holder.iconView = (ImageView) v.findViewById(R.id.order_item_icon);
			holder.stateLabelView = (TextView) v.findViewById(R.id.order_item_stock);
			holder.nameView = (TextView) v.findViewById(R.id.order_item_name);
			holder.priceView = (TextView) v.findViewById(R.id.order_item_price);
			holder.countView = (TextView) v.findViewById(R.id.order_item_count);
			holder.titleLabelView = (TextView) v.findViewById(R.id.product_desc);
			holder.couponDisabledView = (TextView) v.findViewById(R.id.product_desc2);
			v.setTag(holder);
		} else {
			holder = (ProductViewHolder) v.getTag();
			// Binding below only ever makes the stock, title and coupon views visible, so a reused
			// row must hide them first or it would show labels left from the product it held
			// before.
			holder.resetViews();
		}
			
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImgUrl);
		
		// All three branches build the same text: format(promoLabelFormat, mPromoLabel) followed
		// by mName when a promo label exists, otherwise mName alone. Only a "SELECTION" entry in
		// mJxLabels also wraps it with TagHelper.giftInfoSpan and an icon.
		if (product.mJxLabels != null) {
			if (product.mJxLabels.contains("SELECTION")) {
				holder.nameView.setText(TagHelper.giftInfoSpan(!TextUtils.isEmpty(product.mPromoLabel) ? String.format(promoLabelFormat, 
						product.mPromoLabel) + product.mName : product.mName, R.drawable.icon_jxzhenxuan_pro_list));
			} else {
				holder.nameView.setText(!TextUtils.isEmpty(product.mPromoLabel) ? String.format(promoLabelFormat, 
						product.mPromoLabel) + product.mName : product.mName);
			}
		} else {
			holder.nameView.setText(!TextUtils.isEmpty(product.mPromoLabel) ? String.format(promoLabelFormat, 
					product.mPromoLabel) + product.mName : product.mName);
		}
		holder.priceView.setText(PriceFormatter.formatRmbDecimal(product.mPrice));
		holder.countView.setText(context.getResources().getString(R.string.order_detail_product_count, String.valueOf(product.mNum)));
		// The stock label is shown only when it is non-empty and differs from the in-stock literal
		// 有货; an empty label or 有货 keeps the view hidden.
		if (!TextUtils.isEmpty(product.mStateLabel) && !"有货".equals(product.mStateLabel)) {
			holder.stateLabelView.setText(product.mStateLabel);
			holder.stateLabelView.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(product.mTitleLabel)) {
			holder.titleLabelView.setText(product.mTitleLabel);
			holder.titleLabelView.setVisibility(View.VISIBLE);
		}
		
		// Only the exact value 1 shows the coupon-disabled notice; any other value leaves it
		// hidden.
		if (1 == product.mIsDisableCoupon) {
			holder.couponDisabledView.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	private View bindTailView(View convertView, ViewGroup parent, TailItem footer) {
		View v = convertView;
		FooterViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_commit_footer, parent, false);
			holder = new FooterViewHolder();
			holder.footerLayout = v.findViewById(R.id.footerLayout);
			holder.lookAllView = (TextView) v.findViewById(R.id.lookAllProductDesc);
			v.setTag(holder);
		} else {
			holder = (FooterViewHolder) v.getTag();
			holder.reset();
		}
		
		holder.lookAllView.setText(footer.getDesc());
		holder.lookAllView.setOnClickListener(this);
		// The footer object is stored on the view under R.id.item_data, so the outer listener can
		// tell which tail item was tapped.
		holder.lookAllView.setTag(R.id.item_data, footer);
		holder.lookAllView.setOnClickListener(this);
		
		// The right-hand icon follows isSpread: close icon when already spread, open icon
		// otherwise, drawn at its intrinsic size.
		int id = footer.isSpread() ? R.drawable.icon_close : R.drawable.icon_open;
		Drawable drawable = context.getResources().getDrawable(id);
		holder.lookAllView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		
		return v;
	}
	
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	/**
	 * Cached child views of a product row, kept in the row's tag between bindings.
	 */
	private static class ProductViewHolder {
		private ImageView iconView;
		public TextView couponDisabledView;
		public TextView titleLabelView;
		private TextView stateLabelView;
		private TextView nameView;
		private TextView priceView;
		private TextView countView;
		
		public void resetViews() {
			stateLabelView.setVisibility(View.GONE);
			titleLabelView.setVisibility(View.GONE);
			couponDisabledView.setVisibility(View.GONE);
		}
	}
	
	private static class ShopViewHolder {
		public ImageView shopIconView;
		public TextView shopNameView;
		public View shopLayout;
	}
	
	private static class FooterViewHolder {
		public View footerLayout;
		public TextView lookAllView;
		
		public void reset() {}
	}
}
