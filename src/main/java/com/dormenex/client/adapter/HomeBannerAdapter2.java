/*
 * Supplies banner pages to a ViewPager, one image per page, and loops endlessly when there are two
 * or more banners. Each page adds itself to the container when it is instantiated and removes
 * itself when it is destroyed, and the page view also serves as the key object. A click fires an
 * analytics event and then passes the view to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * Banner
 */
public class HomeBannerAdapter2 extends PagerAdapter implements OnClickListener {
    private Context             context;
    private List<HomeData> items;
    private OnClickListener     clickListener;

    public HomeBannerAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<HomeData> items) {
        // Stores the list without notifying the pager.
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // With two or more banners the count is Integer.MAX_VALUE so swiping never reaches an end,
        // and instantiateItem wraps the position back into the list.
        if (this.items != null && !this.items.isEmpty()) {
            if (this.items.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, three banners at pager position 7 give 7 % 3 = 1. The wrapped index, not
        // the pager position, is stored under item_data_one.
        position = position % this.items.size();
        HomeData item = this.items.get(position);
        ImageView view = (ImageView) View.inflate(this.context, R.layout.item_banner, null);
        view.setTag(R.id.item_data, item);
        view.setTag(R.id.item_data_one, position);
        view.setOnClickListener(this);
        ImageDisplayHelper.displayImage(view, item.mImageUrl, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // 埋点
        AnalyticsHelper.onEvent("banner_click");
        // 回调代理
        if (this.clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
