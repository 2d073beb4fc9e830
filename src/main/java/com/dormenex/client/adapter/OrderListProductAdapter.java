/*
 * Binds the products of one order inside an order-list row: first image, name, unit price and
 * bought quantity. OrderListAdapter2 calls setProducts with the row's position and then reattaches
 * this adapter to the row's FullListView, which is what redraws it; setProducts itself does not
 * notify. The parent position serves only the debug log.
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
import com.dormenex.log.Logger;
import com.elderio.ui.R;

import java.util.List;

/**
 * 
 * 订单列表中订单商品列表adapter
 */
public class OrderListProductAdapter extends BaseAdapter {

	private List<OrderProduct> products;
	/**
	 * Position of the owning order row, written only to the debug log.
	 */
	private int parentPosition;
	private LayoutInflater inflater;
	private Context context;
	
	public OrderListProductAdapter(Context cxt) {
		this.inflater = LayoutInflater.from(cxt);
		this.context = cxt;
	}

	public void setProducts(List<OrderProduct> products, int parentPosition) {
		this.products = products;
		this.parentPosition = parentPosition;
	}
	
	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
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
		View v = convertView;
		ListProductViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order_list_product, parent, false);
			holder = new ListProductViewHolder();
			holder.iconView = (ImageView) v.findViewById(R.id.order_item_icon);
			holder.nameView = (TextView) v.findViewById(R.id.order_item_name);
			holder.priceView = (TextView) v.findViewById(R.id.order_item_price);
			holder.countView = (TextView) v.findViewById(R.id.order_item_count);
			v.setTag(holder);
		} else {
			holder = (ListProductViewHolder) v.getTag();
		}
		
		OrderProduct product = products.get(position);
		// A product without images passes an empty URL, so the default icon replaces whatever the
		// reused view showed.
		if (product.mImages != null && product.mImages.size() > 0) {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, product.mImages.get(0).mSmallImage);
		} else {
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconView, "");
		}
		Logger.debug("OrderListProductAdapter", "mParentPosition : " + parentPosition + "     "+product.mProductName);
		holder.nameView.setText(product.mProductName);
		holder.priceView.setText(PriceFormatter.formatRmbDecimal(product.mBuyPrice));
		// The quantity is passed as mBuyNum into the same order_detail_product_count string that
		// the detail adapters use.
		holder.countView.setText(context.getResources().getString(R.string.order_detail_product_count, product.mBuyNum));
		
		return v;
	}

	private static class ListProductViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private TextView priceView;
		private TextView countView;
	}
}
