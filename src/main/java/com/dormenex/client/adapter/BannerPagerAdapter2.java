/*
 * Feeds a ViewPager with home-page banner images, looping when there are two or more. getCount
 * reports a near-endless page count. instantiateItem wraps each position onto the banner list,
 * tags the view with the item and its index, and sets the item's advertising label before loading
 * its image. Taps log a plain banner click event and are then forwarded to the outer listener,
 * which can read those tags.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private View.OnClickListener clickListener;
    private List<O2OHomeData> banners;

    public BannerPagerAdapter2(Context context) {
        this.context = context;
    }

    public void setBanners(List<O2OHomeData> banners) {
        this.banners = banners;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        if (banners.size() == 1) {
            return 1;
        }
        // Pages beyond the list are mapped back with the modulo in instantiateItem; with four
        // banners, position 10 shows banner 2.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int pos = position % banners.size();
        final O2OHomeData itemData = banners.get(pos);
        ImageView imageView = (ImageView) View.inflate(context,
                R.layout.o2o_item_banner2, null);
        imageView.setTag(R.id.item_data, itemData);
        imageView.setTag(R.id.item_data_one, pos);
        // This writes onto the shared list item, so the label stays on it after the page is
        // destroyed.
        itemData.mAdvertising = "轮播图";
        imageView.setOnClickListener(this);
        ImageDisplayHelper
                .displayImage(imageView, itemData.mImageUrl, 0);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.onEvent("banner_click");
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
