/*
 * Feeds a ViewPager with banner images that wrap around: with two or more banners the page count
 * is Integer.MAX_VALUE and each page index is folded back into the list by modulo, so swiping
 * never reaches an end. Each page is a new ImageView tagged with its banner and list index. Its
 * clicks come back to this adapter and are passed on to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.ExchangeAdvertResult.ExchangeImgUrlInfo;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements OnClickListener {
	
    private List<ExchangeImgUrlInfo> banners;
    private Context context;
    private OnClickListener clickListener;

    public BannerPagerAdapter(Activity context) {
	this.context = context;
    }
    
    public void setBanners(List<ExchangeImgUrlInfo> banners) {
	this.banners = banners;
	notifyDataSetChanged();
    }
     
    public void setClickListener(OnClickListener clickListener) {
	this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
	if(banners == null || banners.isEmpty()) return 0;
	// A single banner gets exactly one page, so it cannot be swiped. More than one banner gets a
	// practically endless count, which lets the pager loop.
	return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	// Example: with 3 banners, page 7 maps to 7 % 3 = 1. The pager only asks for pages when
	// getCount is above zero, so banners is non-empty here.
	position = position % banners.size();
	ExchangeImgUrlInfo banner = banners.get(position);
	
	ImageView itemView = (ImageView) View.inflate(context, R.layout.item_banner, null);
	itemView.setTag(R.id.item_data, banner);
	itemView.setTag(R.id.item_data_one, position);
	itemView.setOnClickListener(this);
	ImageDisplayHelper.displayImageNoPlaceholder(itemView, banner.mAdImg);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View view) {
	if(clickListener != null)
	    clickListener.onClick(view);
    }
}
