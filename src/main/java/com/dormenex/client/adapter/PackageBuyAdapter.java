/*
 * Backs a list of checkable product rows and reads only the first package. products() returns that
 * package's product list, or a new empty list when there are no packages or the package has none.
 * Count, item and view calls all go through products(), so they see the same rows, and setData
 * swaps the packages and redraws.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PackSuitResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * The products of the first package of a pick-your-own promotion, one checkable row each. A check
 * change is written into the product's mIsCheck and then reported to the listener.
 */
public class PackageBuyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PackSuitResult.PromoProInfo> packages;
	private OnCheckListener listener;

	public PackageBuyAdapter(Context context, ArrayList<PackSuitResult.PromoProInfo> packages) {
		this.inflater = LayoutInflater.from(context);
		this.packages = packages;
	}

	public interface OnCheckListener {
		void CheckBoxListener(boolean isCheck);
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	public void setData(ArrayList<PackSuitResult.PromoProInfo> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	private ArrayList<PackSuitResult.ProInfo> products() {
		// Handles an empty or missing list and a package without products alike, giving zero rows.
		if (packages == null || packages.isEmpty() || packages.get(0).mProductList == null) {
			return new ArrayList<PackSuitResult.ProInfo>();
		}
		// Returns the package's own list, so a change to mIsCheck lands in the caller's data.
		return packages.get(0).mProductList;
	}

	@Override
	public int getCount() {
		return products().size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the list throws, as ArrayList.get does.
		return products().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a product across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list reuses row views, and every view field is set again below, so no value from an
		// earlier product remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_package_buy, parent, false);
		}
		final PackSuitResult.ProInfo product = products().get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_package_buy_check);
		ImageDisplayHelper.displayImageWithDefaultIcon((ImageView) convertView.findViewById(R.id.item_package_buy_icon), product.mImgUrl);
		((TextView) convertView.findViewById(R.id.item_package_buy_name)).setText(product.mProductName);
		((TextView) convertView.findViewById(R.id.item_package_buy_price)).setText(PriceFormatter.formatRmb(product.mPrice));
		// The state is set before the new listener is attached, so this call reports nothing to
		// the listener.
		check.setChecked(product.mIsCheck);
		// A new listener replaces the old one on each bind, so a reused row always acts on its
		// current product.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs, the CheckBox has already toggled, so isChecked gives
				// the new state.
				product.mIsCheck = ((CheckBox) v).isChecked();
				if (listener != null) {
					// The listener gets only the new state, not which product changed.
					listener.CheckBoxListener(product.mIsCheck);
				}
			}
		});
		return convertView;
	}
}
