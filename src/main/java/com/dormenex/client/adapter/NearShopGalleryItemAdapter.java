/*
 * Shows nearby-shop products in an AdapterView using the same card view ids as the RecyclerView
 * gallery. getView inflates a card once per recycled view, caches its views in a holder tag, and
 * refills it from productList. Card clicks go through this adapter to the external listener. Each
 * card carries the product and its position in tags.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OHomeNearShopResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class NearShopGalleryItemAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<O2OHomeNearShopResult.ProductList> productList;
	private View.OnClickListener clickListener;
	
	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView from being asked for any row.
		if (this.productList != null) {
			return productList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		NearShopItemHolder itemHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.o2o_item_near_store_gallery_item,
					parent, false);
			itemHolder = new NearShopItemHolder();
			itemHolder.rootView = view.findViewById(R.id.o2o_main_recommend_root);
			itemHolder.image = (ImageView) view
					.findViewById(R.id.o2o_main_recommend_img);

			itemHolder.nameText = (TextView) view
					.findViewById(R.id.o2o_main_recommend_name);
			itemHolder.priceText = (TextView) view
					.findViewById(R.id.o2o_main_recommend_now_price);
			itemHolder.oldPriceText = (TextView) view
					.findViewById(R.id.o2o_main_recommend_del_price);
			view.setTag(itemHolder);
		} else {
			itemHolder = (NearShopItemHolder) view.getTag();
		}

		// Safe to read because getCount is 0 whenever productList is null.
		O2OHomeNearShopResult.ProductList product = productList
				.get(position);
		itemHolder.rootView.setTag(R.id.item_data, product);
		// Here item_data_one holds the row position, whereas NearShopGalleryAdapter stores the
		// product under that key.
		itemHolder.rootView.setTag(R.id.item_data_one, position);
		itemHolder.rootView.setOnClickListener(this);
		ImageDisplayHelper.displayImageWithDefaultIcon(itemHolder.image, product.mImagePath);
		itemHolder.nameText.setText(TextUtils.isEmpty(product.mName) ? "" : CommonUtils.toHalfWidth(product.mName));
		itemHolder.priceText.setText(PriceFormatter.formatRmbSpannedAmount(product.mCurPrice, 
				0, 1, 0.47f));
		// Unlike NearShopGalleryAdapter, mPrice is formatted as given, with no zero fallback.
		itemHolder.oldPriceText.setText(PriceFormatter
				.formatRmbSymbolSmall(product.mPrice));
		// This runs on every bind. setFlags replaces all paint flags with strike-through alone.
		itemHolder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		return view;
	}

	public NearShopGalleryItemAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setProductList(List<O2OHomeNearShopResult.ProductList> productList) {
		this.productList = productList;
		this.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	static public class NearShopItemHolder {
		public View rootView;
		public ImageView image;
		public TextView nameText;
		public TextView oldPriceText;
		public TextView priceText;
	}

	@Override
	public void onClick(View v) {
		if(this.clickListener != null){
			this.clickListener.onClick(v);
		}
	}
}
