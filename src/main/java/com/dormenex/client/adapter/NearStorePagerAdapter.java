/*
 * Pages through nearby stores; each page shows a background image, a clickable header with the
 * store's name, picture and introduction, and a grid of its products. With two or more stores the
 * page count is effectively unbounded and positions wrap onto the list, so the pager can be swiped
 * round without end, while a single store gives one fixed page. Header taps pass through this
 * class, which logs an analytics event and then forwards them to the listener set with
 * setItemClickListener; the same listener is handed to each page's product grid.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.bean.O2OHomeNearStoreData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.widget.MultiGridView;
import com.elderio.ui.R;

import java.util.List;

public class NearStorePagerAdapter extends PagerAdapter implements View.OnClickListener {
	private Context context;
	private List<O2OHomeNearStoreData> nearStores;
	private View.OnClickListener itemClickListener;
	

	public NearStorePagerAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the pager after changing the
	 * list.
	 */
	public void setNearStores(List<O2OHomeNearStoreData> nearStores) {
		this.nearStores = nearStores;
	}
	public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

	/**
	 * An empty or null list gives no pages and one store gives one page; any larger list reports
	 * Integer.MAX_VALUE so positions never run out.
	 */
	@Override
	public int getCount() {
		if (null ==  nearStores || nearStores.isEmpty()) return 0;
		if (nearStores.size() == 1) {
			return 1;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the pager position onto the list; with three stores, position 7 shows store 1.
		int pos = position % this.nearStores.size();
		View view = View.inflate(context, R.layout.o2o_main_near_store_item,
				null);
		ImageView dataBG = (ImageView) view.findViewById(R.id.mO2ONearStoreDataBG);
		LinearLayout header = (LinearLayout) view.findViewById(R.id.mO2ONearStoreHeader);
		TextView name = (TextView) view.findViewById(R.id.mO2ONearStoreName);
		ImageView  img = (ImageView) view.findViewById(R.id.mO2ONearStoreImg);
		TextView sevices = (TextView) view.findViewById(R.id.mO2ONearStoreSevices);
		
		MultiGridView multiGridView = (MultiGridView) view.findViewById(R.id.mO2ONearStoreItemData);
		NearShopGalleryItemAdapter adapter = new NearShopGalleryItemAdapter(context);
		O2OHomeNearStoreData nearStoreData = this.nearStores.get(pos);
        ImageDisplayHelper.displayImageWithDefaultIcon(dataBG, nearStoreData.mStoreImgBg);
		adapter.setProductList(nearStoreData.mProductList);
		adapter.setOnItemClickListener(itemClickListener);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		multiGridView.setAdapter(adapter);

		name.setText(nearStoreData.mDepartmentName);
        ImageDisplayHelper.displayImageWithDefaultIcon(img, nearStoreData.mDistributionImg);
		sevices.setText(nearStoreData.mDistributionIntroduction);
		
		// The header carries both the store and its wrapped index, so the forwarded click listener
		// can read either from the view.
		header.setTag(R.id.item_data, nearStoreData);
		header.setTag(R.id.item_data_one, pos);
		header.setOnClickListener(this);
		container.addView(view);

		return view;
	}



    @Override
    public void onClick(View v) {
        AnalyticsHelper.onEvent("banner_click");
        if (null != itemClickListener) itemClickListener.onClick(v);
    }


}
