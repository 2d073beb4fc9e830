/*
 * Supplies ImageView pages for a ViewPager from a list of banner records, wrapping positions
 * around the list so several banners can be paged without end. Each page carries its banner and
 * index as tags and passes clicks to one outside listener, which reads those tags to learn which
 * banner was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.SeckillInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class SeckillBannerAdapter extends PagerAdapter implements View.OnClickListener {
	
    private Context context;
    private List<SeckillInfoResult.BannerInfo> banners;
    private View.OnClickListener clickListener;

    public SeckillBannerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<SeckillInfoResult.BannerInfo> banners) {
    	this.banners = banners;
    }

    public void setOnBannerClickListener(View.OnClickListener onBannerClickListener) {
        clickListener = onBannerClickListener;
    }

    @Override
    public int getCount() {
    	if(banners == null || banners.isEmpty()){
    		return 0;
    	}
        // 如果有多张, 假设是无限轮播.
        else if (banners.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// Maps the virtual page position back onto the list. With 3 banners, position 7 gives
    	// index 1.
    	final int index = position % banners.size();
    	final SeckillInfoResult.BannerInfo banner = banners.get(index);
        final ImageView bannerView = (ImageView)View.inflate(context, R.layout.item_banner, null);
        bannerView.setTag(R.id.item_data, banner);
        // The same index is stored both under a keyed tag and as the plain tag, so a click handler
        // can read either one.
        bannerView.setTag(R.id.item_data_one, Integer.valueOf(index));
        bannerView.setTag(Integer.valueOf(index));
        // Clicks go through this adapter's onClick, which reads clickListener at click time, so
        // the outer listener can be set or replaced after pages already exist.
        bannerView.setOnClickListener(this);
        ImageDisplayHelper.displayImageNoPlaceholder(bannerView, banner.mImageUrl);
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
