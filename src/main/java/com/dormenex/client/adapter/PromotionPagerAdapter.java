/*
 * Shows promotion products in a ViewPager as pages of six-item grids, on which the user can check
 * products. getCount rounds the product count up to whole pages. instantiateItem builds each page
 * with its own PromotionGridAdapter holding that page's slice, and destroyItem removes the page
 * and unregisters that adapter's observer. A tap on a selectable cell dispatches PromotionEvent
 * events and then a PlaceholderBean on EventBus. Every registered grid adapter answers
 * PlaceholderBean by redrawing, so all live pages show the new check states.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.PlaceholderBean;
import com.dormenex.client.observer.bean.PromotionEvent;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PromotionPagerAdapter extends PagerAdapter {

	private List<PromotionProduct> products;
	private LayoutInflater inflater;
	private Context context;

	public PromotionPagerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replacing the list refreshes the page count. Because getItemPosition is not overridden,
	 * pages that are already built keep the slices they were given.
	 */
	public void setProducts(List<PromotionProduct> products) {
		this.products = products;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (products == null) return 0;
		int item = PromotionGridAdapter.GRID_SIZE;
		return (products.size() + item - 1) / item;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.item_change_shop_active, container, false);
		GridView gv = (GridView) itemView.findViewById(R.id.changeshop_item);
		gv.setFocusable(false);

		PromotionGridAdapter adapter = new PromotionGridAdapter(context);
		adapter.setProducts(getPageProducts(position));
		gv.setAdapter(adapter);
		container.addView(itemView);
		return itemView;
	}

	/**
	 * Copies the range from start up to but not including end into a new list, with end clamped to
	 * the list size. For example, page 2 of 13 products has start 12 and end 18, clamped to 13, so
	 * it holds one product.
	 */
	private List<PromotionProduct> getPageProducts(int pagePosition) {
		int start = pagePosition * PromotionGridAdapter.GRID_SIZE;
		int end = start + PromotionGridAdapter.GRID_SIZE;
		if (end > products.size()) end = products.size();
		List<PromotionProduct> pageProducts = new ArrayList<PromotionProduct>();
		for (int i = start; i < end; i++) {
			pageProducts.add(products.get(i));
		}
		return pageProducts;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Unregisters the grid adapter's observer as the page is removed. The cast assumes the
		// grid's adapter is the PromotionGridAdapter set in instantiateItem.
		if (object instanceof View) {
			container.removeView((View) object);
			GridView gv = (GridView) ((View) object).findViewById(R.id.changeshop_item);
			EventBus.unregister(((PromotionGridAdapter) gv.getAdapter()).observer);
		}
	}

	/**
	 * Adapter for one page's grid. It keeps no copy of check states and redraws from the product
	 * objects it shares with the outer list whenever a PlaceholderBean arrives.
	 */
	private static class PromotionGridAdapter extends BaseAdapter {

		public final static int GRID_SIZE = 6;
		private List<PromotionProduct> products;
		private LayoutInflater inflater;
		private Context context;
		// Held here because the bus holds observers weakly; destroyItem unregisters it.
		private TypedObserver<PlaceholderBean> observer;

		public PromotionGridAdapter(Context context) {
			// The observer is assigned to the field in the same expression that registers it, so
			// destroyItem can unregister that exact instance.
			EventBus.register(observer = new TypedObserver<PlaceholderBean>(){
				@Override
				public void notify(PlaceholderBean placeholder) {
					notifyDataSetChanged();
				}

				@Override
				public Class<PlaceholderBean> getType() {
					return PlaceholderBean.class;
				}
			});
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Does not notify, because it is called before the adapter is attached to the grid.
		 */
		public void setProducts(List<PromotionProduct> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			if (products == null) return 0;
			return products.size();
		}

		/**
		 * getItem returns null and getItemId returns 0. Each cell carries its product in its
		 * item_data tag instead.
		 */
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
			PromotionItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_change_shop, parent, false);
				holder = new PromotionItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.change_shop_icon);
				holder.outOfStockLabel = (ImageView) convertView.findViewById(R.id.change_outofstock_label);
				holder.name = (TextView) convertView.findViewById(R.id.change_shop_name);
				holder.priceLeft = (TextView) convertView.findViewById(R.id.change_shop_price_left);
				holder.price = (TextView) convertView.findViewById(R.id.change_shop_price);
				holder.info = (TextView) convertView.findViewById(R.id.change_shop_info);
				holder.membrane = (TextView) convertView.findViewById(R.id.change_shop_membrane);
				holder.alpha = (TextView)convertView.findViewById(R.id.change_shop_alpha);
				holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (PromotionItemHolder) convertView.getTag();
			}

			PromotionProduct product = products.get(position);
			// The click listener reads the product from this tag, so the tag is set on every bind,
			// whether or not the view was recycled.
			convertView.setTag(R.id.item_data, product);
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mImgUrl);
			holder.name.setText(product.mProductName);
			
			holder.price.setText(PriceFormatter.formatRmbSymbolSmall(product.mPrice));
			// A null condition hides the info line.
			if (product.mCondition != null){
				holder.info.setVisibility(View.VISIBLE);
				holder.info.setText(product.mCondition);
			} else {
				holder.info.setVisibility(View.GONE);
			}
			// CHECK and UN_CHECK cells take taps and show a checked or unchecked box.
			// LOSE_EFFICACY cells lose their listener, are drawn at 30% opacity and show an
			// unchecked box.
			if("CHECK".equals(product.mCheck)){
				convertView.setOnClickListener(checkListener);
				holder.checkbox.setImageResource(R.drawable.icon_photo_check_true);
			}else if("UN_CHECK".equals(product.mCheck)){
				convertView.setOnClickListener(checkListener);
				holder.checkbox.setImageResource(R.drawable.icon_photo_check_false);
			}else if("LOSE_EFFICACY".equals(product.mCheck)){
				convertView.setOnClickListener(null);//关闭点击事件;
				CommonUtils.setAlphaAll(0.3f, convertView);
				holder.checkbox.setImageResource(R.drawable.icon_photo_check_false);
			}
			// Only the exact code "in_stock" hides the out-of-stock label and both overlay views.
			// Any other value, including null, shows them.
			if("in_stock".equals(product.mAlertCode)){
				holder.outOfStockLabel.setVisibility(View.GONE);
				holder.membrane.setVisibility(View.GONE);
 				holder.alpha.setVisibility(View.GONE);
			}else {
				holder.outOfStockLabel.setVisibility(View.VISIBLE);
				holder.membrane.setVisibility(View.VISIBLE);
				holder.alpha.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * One listener is shared by all cells of this grid, and it works from the product in the
		 * tapped view's tag.
		 */
		private View.OnClickListener checkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionProduct product = (PromotionProduct) v.getTag(R.id.item_data);
				String productCheck = product.mCheck;
				// For a checked product only PromotionEvent(-1) is sent, and its mCheck stays
				// CHECK. For an unchecked product, PromotionEvent(-1) is sent, the product is
				// marked CHECK, and then the product is sent in its own PromotionEvent.
				if("CHECK".equals(productCheck)){
					EventBus.dispatch(new PromotionEvent(-1), true);
				}else if("UN_CHECK".equals(productCheck)){
					EventBus.dispatch(new PromotionEvent(-1), true);
					product.mCheck = "CHECK";
					EventBus.dispatch(new PromotionEvent(product), true);
				}
				// Sent on every tap so that every registered grid adapter redraws with the updated
				// check states.
				EventBus.dispatch(new PlaceholderBean(), true);
			}
		};
	}

	private static class PromotionItemHolder {
		public ImageView icon;
		public ImageView outOfStockLabel;
		public TextView name;
		public TextView priceLeft;
		public TextView price;
		public TextView info;
		public TextView membrane;
		public TextView alpha;
		public ImageView checkbox;
	}

	public void setOnItemClickListener(final View.OnClickListener listener) {
	}

}
