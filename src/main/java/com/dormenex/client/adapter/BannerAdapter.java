/*
 * Feeds a ViewPager with one image page per banner item and reports taps on them. setData stores
 * the list, and getCount turns a list of two or more items into a very large page range.
 * instantiateItem folds each page position back onto the list with a modulo, so the banners repeat
 * as the user scrolls. Each inflated ImageView carries its item and folded index as tags; onClick
 * reads the item to log an analytics event and then hands the view to the listener set through
 * setOnItemClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements OnClickListener
{
    private Context context;
    private String  source;

    private List<O2OHomeData> items;
    private OnClickListener   clickListener;

    public BannerAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void setData(List<O2OHomeData> items, String source)
    {
        this.source = source;
        this.items = items;
    }

    public void setOnItemClickListener(OnClickListener listener)
    {
        this.clickListener = listener;
    }

    @Override
    public int getCount()
    {
        // A null or empty list gives zero pages.
        if (items == null || items.isEmpty())
        {
            return 0;
        }

        // A single banner is shown as one fixed page.
        if (items.size() == 1)
        {
            return 1;
        }

        // Two or more items give Integer.MAX_VALUE pages, and instantiateItem maps each one back
        // onto the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The page key returned by instantiateItem is the view itself, so identity comparison
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Folds the virtual page onto the list. With 4 items, page 10 becomes 10 % 4 = 2.
        position = position % items.size();
        O2OHomeData item = items.get(position);

        // Inflating against the container with attachToRoot false lets the layout params come from
        // the container, while the explicit addView below does the attaching.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.o2o_item_banner3, container, false);
        // Tags carry the item and its list index to onClick and to the outside listener.
        imageView.setTag(R.id.item_data, item);
        imageView.setTag(R.id.item_data_one, position);
        imageView.setOnClickListener(this);
        ImageDisplayHelper.displayImage(imageView, item.mImageUrl, 0);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v)
    {
        // Without an item tag the analytics call is skipped, but the listener still receives the
        // view.
        O2OHomeData item = (O2OHomeData) v.getTag(R.id.item_data);
        if (null != item)
        {
            AnalyticsHelper.onEventWithLabel("ad_count", item.mTargetUrl);
        }

        if (clickListener != null)
        {
            clickListener.onClick(v);
        }
    }
}
