/*
 * Feeds a grid of category banners, each cell showing a banner's title and image from the list
 * passed to setBanners. setBanners swaps the list and triggers a redraw. getView builds or
 * recycles a cell whose child views are cached in a ViewHolder stored as the view's tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CatePageResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CateBannerAdapter2 extends BaseAdapter {

	private List<CatePageResult.CateBannerItem> banners;
	private Context context;

	class ViewHolder {
		ImageView image;
		TextView title;
	}

	public CateBannerAdapter2(Context context) {
		this.context = context;
	}

	public void setBanners(List<CatePageResult.CateBannerItem> banners) {
		this.banners = banners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before setBanners is first called, counts as empty, so the grid shows no
		// cells.
		return this.banners != null ? banners.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_cate_gridview, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_cate_gridview_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item_cate_gridview_tv);
			// The holder is stored on the cell so that a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(this.banners.get(position).mAdTitle);
		ImageDisplayHelper.displayImageWithDefaultIcon(holder.image, this.banners.get(position).mAdImg);

		return convertView;
	}

}
