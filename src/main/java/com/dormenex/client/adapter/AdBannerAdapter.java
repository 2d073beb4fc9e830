/*
 * Feeds a ViewPager with one image page per banner item and reports taps on them. setData stores
 * the list, and getCount turns a list of two or more items into a very large page range.
 * instantiateItem folds each page position back onto the list with a modulo, so the banners repeat
 * as the user scrolls. Each inflated ImageView carries its item and folded index as tags; onClick
 * reads the item to log an analytics event and then passes the view to the listener set through
 * setOnItemClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;

import java.util.List;

public class AdBannerAdapter extends PagerAdapter implements OnClickListener
{
    private Context                 context;
    private String                  source;
    private List<O2OHomeData>       items;
    private OnClickListener         clickListener;

    public AdBannerAdapter(Context context)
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

        // A single banner stays one fixed page, so it does not repeat.
        if (items.size() == 1)
        {
            return 1;
        }

        // With two or more items the pager gets Integer.MAX_VALUE pages, and instantiateItem maps
        // each one back to a real item.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Maps the virtual page to a list index. With 3 items, page 7 becomes 7 % 3 = 1.
        position = position % items.size();
        O2OHomeData item = items.get(position);

        ImageView imageView = (ImageView) View.inflate(context, R.layout.o2o_item_ad_banner, null);
        // The item and its list index travel on the view as tags, so onClick and the outside
        // listener can read them back from the clicked view.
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
        // A view without the item tag skips the analytics event but is still passed to the
        // listener.
        O2OHomeData item = (O2OHomeData) v.getTag(R.id.item_data);

        // 广告点击统计
        if(null != item){
            AnalyticsHelper.onEventWithLabel("ad_count",item.mTargetUrl);
        }
        if (clickListener != null)
        {
            clickListener.onClick(v);
        }
    }
}
