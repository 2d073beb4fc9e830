/*
 * Supplies banner images to a ViewPager and passes their clicks to one listener. With two or more
 * banners it reports Integer.MAX_VALUE pages and wraps each position by the list size, so paging
 * never reaches an end. Each page is a freshly inflated ImageView tagged with its banner and its
 * real index.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.CommentCenterHeaderResult.CommentCenterBannerList;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class CommentBannerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private List<CommentCenterBannerList> banners;
    private View.OnClickListener itemClickListener;

    public CommentBannerAdapter(Context cxt) {
        this.context = cxt;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to do that after replacing the list.
     */
    public void setBanners(List<CommentCenterBannerList> banners) {
        this.banners = banners;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        if (banners != null && banners.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position to a real index: with 3 banners, page 7 shows banner 7 % 3 =
        // 1.
        position = position % banners.size();
        CommentCenterBannerList bannerItem = banners.get(position);
        ImageView v = (ImageView) View.inflate(context, R.layout.item_banner, null);
        v.setTag(R.id.item_data, bannerItem);
        v.setTag(R.id.item_data_one, position);
        v.setOnClickListener(this);
        ImageDisplayHelper.displayImageNoPlaceholder(v, bannerItem.mImgUrl);
        container.addView(v);
        return v;
    }


    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener is set.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

}
