/*
 * Provides product detail pages to a ViewPager, mixing image pages with a video page whose view
 * comes with its item. setItems always leaves at least one entry, adding a default asset image
 * when the list is null or empty. Paging loops endlessly only when there are several entries and
 * none of them is a video. The first image page reports its loaded bitmap through
 * OnBitmapLoadListener and can show a placeholder set by setPlaceholder. Image taps log an
 * analytics event and go on to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.ProductBannerData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.elderio.ui.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面的Banner Adapter
 */
public class ProductBannerAdapter extends PagerAdapter implements OnClickListener {
    private Context                       context;
    private List<ProductBannerData> items;
    private View.OnClickListener          clickListener;
    private Drawable                      placeholderDrawable;

    public void setBitmapListener(ProductBannerAdapter.OnBitmapLoadListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    private OnBitmapLoadListener bitmapListener;

    /**
     * Only a completed load is forwarded. Start, failure and cancel are ignored, and nothing is
     * sent when no bitmap listener is set.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (ProductBannerAdapter.this.bitmapListener != null) {
                ProductBannerAdapter.this.bitmapListener.onBitmapLoaded(loadedImage);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) { }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

        @Override
        public void onLoadingCancelled(String imageUri, View view) { }
    };

    public ProductBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null bitmap clears the placeholder, so the first page falls back to the display call
     * without one.
     */
    public void setPlaceholder(Bitmap bitmap) {
        if (bitmap != null) {
            placeholderDrawable = new BitmapDrawable(bitmap);
        } else {
            placeholderDrawable = null;
        }
    }

    public void setItems(List<ProductBannerData> items) {
        this.items = items;
        // A null list is replaced by a new one. A non-null empty list gets the default entry
        // appended to that same list object.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (this.items.size() == 0) {
            ProductBannerData bannerData = new ProductBannerData();
            bannerData.imgUrl = "assets://icon_default.png";
            bannerData.type = 0;
            this.items.add(bannerData);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // One entry gives one page. With more entries, any video entry (type 1) fixes the count at
        // the list size, so its single videoView maps to one page position; otherwise
        // Integer.MAX_VALUE lets the pager loop.
        if (this.items != null && !this.items.isEmpty()) {
            if (this.items.size() == 1) {
                return 1;
            } else {
                for (ProductBannerData data : items) {
                    if (data.type == 1) {
                        return items.size();
                    }
                }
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
        // For example, four images at pager position 9 give 9 % 4 = 1.
        position = position % items.size();
        ProductBannerData item = items.get(position);
        if(item.type == 1) {
            if(item.videoView != null){
                // The same videoView is reused across calls. On later calls it is first removed
                // and then added again, so the container never holds it twice.
                if(!item.isVideoAdded) {
                    container.addView(item.videoView);
                    item.isVideoAdded = true;
                }else{
                    container.removeView(item.videoView);
                    container.addView(item.videoView);
                }
                return item.videoView;
            }
            return null;
        }else{
            ImageView view = (ImageView) View.inflate(context, R.layout.item_product_banner, null);
            view.setTag(R.id.item_data, item);
            view.setTag(R.id.item_data_one, position);
            view.setOnClickListener(this);
            // 为首个Item设置loading placeholder
            if (placeholderDrawable != null && (position == 0)){
                ImageDisplayHelper.displayImage(view, item.imgUrl, placeholderDrawable, false, this.imageLoadListener);
            } else if (position == 0){
                ImageDisplayHelper.displayImage(view, item.imgUrl, this.imageLoadListener);
            }else {
                // 非第一个为默认Placeholder
                ImageDisplayHelper.displayImageWithDefaultIcon(view, item.imgUrl);
            }
            container.addView(view);
            return view;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            // For a video page this detaches the shared videoView, and instantiateItem adds it
            // again when the page comes back.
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

    /**
     * Receives the bitmap loaded for the first image page.
     */
    public interface OnBitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
