/*
 * Pages a horizontally swiping category banner. With more than one item, it reports
 * Integer.MAX_VALUE pages and maps each page to an item by modulo, so the pager seems to loop
 * without end. Each page inflates a fresh image view tagged with its item and its data index, and
 * clicks go to one outside listener. setItems does not notify the pager of the change.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 分类-横滑分类适配器
 */

public class CateBannerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private List<HomeData> items;
    private View.OnClickListener clickListener;
    private boolean loopDisabled = false;

    public CateBannerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<HomeData> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // 多于一项时无限循环
        return items.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, page 7 maps to index 7 % 3 = 1, the second item. When the list is empty,
        // getCount returns 0, so this method is never reached.
        int dataPos = position % items.size();
        HomeData item = items.get(dataPos);

        View view = View.inflate(context, R.layout.item_cate_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.cate_image);
        imageView.setVisibility(View.VISIBLE);
        // The keyed tags hold the item and its index for the click listener. The plain tag set
        // below is separate storage and also holds the index.
        imageView.setTag(R.id.item_data, item);
        imageView.setTag(R.id.item_data_one, dataPos);
        imageView.setOnClickListener(this);

        ImageDisplayHelper.displayImageWithDefaultIcon(imageView, item.mImageUrl);

        imageView.setTag(dataPos);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        // The page object returned by instantiateItem is the inflated view itself.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
