/*
 * Feeds a ViewPager with ad banner images that loop when there is more than one ad. The caller
 * fills the list and title style with setAds. The pager then calls getCount and instantiateItem,
 * which maps any page position back onto the list and attaches the ad and its index as view tags.
 * A tap logs an analytics event labelled with the ad's target URL, then passes the view on to the
 * outer click listener, which can read those tags.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private View.OnClickListener clickListener;
    private List<O2OHomeHeaderResult.HeaderAd> ads;
    private String titleStyle;

    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter does not refresh itself here, so callers follow this with notifyDataSetChanged
     * for the pager to pick up the new ads.
     */
    public void setAds(List<O2OHomeHeaderResult.HeaderAd> ads, String titleStyle) {
        this.titleStyle = titleStyle;
        this.ads = ads;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (ads == null || ads.isEmpty()) {
            return 0;
        }
        if (ads.size() == 1) {
            return 1;
        }
        // A huge count lets the pager scroll almost without end; instantiateItem wraps positions
        // with the modulo, so for three ads position 7 shows ad 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int pos = position % ads.size();
        final O2OHomeHeaderResult.HeaderAd itemData = ads.get(pos);
        ImageView imageView = (ImageView) View.inflate(context,
                R.layout.o2o_item_ad_banner, null);
        imageView.setTag(R.id.item_data, itemData);
        imageView.setTag(R.id.item_data_one, pos);
        imageView.setOnClickListener(this);
        ImageDisplayHelper
                .displayImage(imageView, itemData.mImageUrl, 0);
        container.addView(imageView);

        // Only the exact style "SelectionTitle" keeps the image's aspect ratio; any other value,
        // null included, stretches it to fill the page.
        if ("SelectionTitle".equals(titleStyle)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        O2OHomeHeaderResult.HeaderAd ad = (O2OHomeHeaderResult.HeaderAd) v.getTag(R.id.item_data);
        if (ad != null) {
            AnalyticsHelper.onEventWithLabel("ad_count", ad.mTargetUrl);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
