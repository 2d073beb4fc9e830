/*
 * Feeds a ViewPager with banner images that appears endless. With two or more banners the page
 * count is Integer.MAX_VALUE, and each page index wraps onto the list by modulo. Each page is a
 * freshly inflated ImageView tagged with its banner and its wrapped index. The adapter is its own
 * click listener: it logs an "ad_count" analytics event labelled with the banner's target URL,
 * then forwards the click to the caller's listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<HomeData> banners;
    private View.OnClickListener clickListener;

    public HomeBannerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<HomeData> banners) {
        this.banners = banners;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // One banner gives a single page that does not scroll. A null or empty list gives none, so
        // instantiateItem is not asked for a page and its modulo by the list size does not run.
        if (this.banners == null || this.banners.isEmpty()) {
            return 0;
        } else if (this.banners.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 banners page 7 maps to 7 % 3 = 1.
        position = position % this.banners.size();
        HomeData banner = this.banners.get(position);
        ImageView iv = (ImageView) View.inflate(this.context, R.layout.item_banner, null);
        iv.setTag(R.id.item_data, banner);
        iv.setTag(R.id.item_data_one, position);
        iv.setOnClickListener(this);

        ImageDisplayHelper.displayImage(iv, banner.mImageUrl, 0);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: each destroyed page is removed, and a new view is inflated when
        // that page is needed again.
        container.removeView((View) object);
    }


    @Override
    public void onClick(View v) {
        HomeData homeData = (HomeData) v.getTag(R.id.item_data);
        if (homeData != null) {
            AnalyticsHelper.onEventWithLabel("ad_count", homeData.mTargetUrl);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough here.
        return view == object;
    }
}
