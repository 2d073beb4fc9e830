/*
 * Lists an order's products and can cap how many rows show. getCount returns the full size when
 * expanded, otherwise the smaller of the size and maxVisibleCount. expand and collapse flip the
 * flag and notify the list, while setProducts and setMaxVisibleCount only store values and need a
 * later refresh. Each row shows the first image's small picture, the name, the price and the
 * bought quantity.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.OrderProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class OrderDetailProductAdapter extends BaseAdapter {

	private List<OrderProduct> orderProducts;
	/**
	 * Defaults to 0, so a collapsed adapter shows no rows until this is set.
	 */
	private int maxVisibleCount;
	private boolean expanded;
	private LayoutInflater inflater;
	private Context context;
	
	public OrderDetailProductAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setMaxVisibleCount(int maxVisibleCount) {
		this.maxVisibleCount = maxVisibleCount;
	}
	
	public void expand() {
		expanded = true;
		this.notifyDataSetChanged();
	}
	
	public void collapse() {
		expanded = false;
		this.notifyDataSetChanged();
	}
	
	public void setProducts(List<OrderProduct> orderProducts) {
		this.orderProducts = orderProducts;
	}
	
	@Override
	public int getCount() {
		int count = orderProducts == null ? 0 : orderProducts.size(); 
		// Example: 5 products with maxVisibleCount 2 give 2 rows collapsed and 5 expanded; a null
		// list gives 0 either way.
		return expanded ? count : Math.min(count, maxVisibleCount);
	}

	@Override
	public Object getItem(int position) {
		return orderProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DetailProductViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_detail_product, parent, false);
			holder = new DetailProductViewHolder();
			holder.iconView = (ImageView) v.findViewById(R.id.order_item_icon);
			holder.lineView = (ImageView) v.findViewById(R.id.order_item_line);
			holder.nameView = (TextView) v.findViewById(R.id.order_item_name);
			holder.priceView = (TextView) v.findViewById(R.id.order_item_price);
			holder.countView = (TextView) v.findViewById(R.id.order_item_count);
			v.setTag(holder);
		} else {
			holder = (DetailProductViewHolder) v.getTag();
		}
		
		OrderProduct product = orderProducts.get(position);
		// Without images an empty URL is passed, so the helper shows its default icon and a reused
		// row drops the previous picture.
		if (product.mImages != null && product.mImages.size() > 0) {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImages.get(0).mSmallImage);
		} else {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, "");
		}
		
		holder.nameView.setText(product.mProductName);
		holder.priceView.setText(PriceFormatter.formatRmbDecimal(product.mBuyPrice));
		// mBuyNum is passed straight into the count format string.
		holder.countView.setText(context.getResources().getString(R.string.order_detail_product_count, product.mBuyNum));
		
		return v;
	}

	private static class DetailProductViewHolder {
		private ImageView iconView;
		private ImageView lineView;
		private TextView nameView;
		private TextView priceView;
		private TextView countView;
	}
}
