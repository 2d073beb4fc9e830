/*
 * Feeds a ViewPager one image page per banner and makes a list of two or more banners look endless
 * by reporting a huge page count and wrapping positions back into the list. Each page carries its
 * banner and index as tags, and the page's clicks pass through the adapter to the optional
 * external listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.PhoneVipResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * banner 控件的适配器
 */
public class BannerPagerAdapter3 extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<PhoneVipResult.BannerInfo> banners;
    private View.OnClickListener clickListener;

    public BannerPagerAdapter3(Context context) {
        this.context = context;
    }

    public void setBanners(List<PhoneVipResult.BannerInfo> banners) {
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
        int bannerSize = banners.size();
        if (bannerSize == 1) {
            return 1;
        }
        // With two or more banners the pager gets Integer.MAX_VALUE pages, so swiping never meets
        // an end; a single banner stays at one page.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position into the list: with 3 banners, position 7 maps to 7 % 3 = 1.
        int bannerPosition = position % banners.size();
        PhoneVipResult.BannerInfo bannerInfo = banners.get(bannerPosition);

        ImageView img = (ImageView) View.inflate(context, R.layout.item_banner, null);
        // The banner is stored under item_data and the wrapped index twice, keyed and unkeyed, so
        // a click handler can tell which banner was tapped.
        img.setTag(R.id.item_data, bannerInfo);
        img.setTag(R.id.item_data_one, bannerPosition);
        img.setTag(bannerPosition);
        img.setOnClickListener(this);

        ImageDisplayHelper.displayImageNoPlaceholder(img, bannerInfo.mImageUrl);

        container.addView(img);

        return img;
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
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
