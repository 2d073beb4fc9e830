/*
 * Binds each comment image by rebuilding a rounded image view inside the row's container, which is
 * tagged with the big-picture URL and the current pageIndex for click handling. An empty URL shows
 * the no_viewpager placeholder instead of loading an image.
 */
package com.dormenex.client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormenex.api.result.O2oCommentDetailResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.widget.RoundImageView;
import com.elderio.ui.R;

import java.util.List;

/**
 * O2O订单评价详情-图片
 */

public class O2OCommentDetailPicBrowseAdapter extends BaseQuickAdapter {
    private int     pageIndex;

    public O2OCommentDetailPicBrowseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (O2oCommentDetailResult.CommentImg) item);
    }

    protected void bindImage(BaseViewHolder holder, O2oCommentDetailResult.CommentImg productImg) {
        LinearLayout container = holder.getView(R.id.o2o_comment_photo_browse);
        container.setTag(R.id.item_data_one, productImg.mBigPic);
        container.setTag(R.id.item_data_two, pageIndex);
        // Recycled rows still hold the image added when they were last bound. Clearing them first
        // keeps exactly one image per row.
        container.removeAllViews();

        RoundImageView photo = new RoundImageView(mContext);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 77dp square with a 5dp right margin, converted to pixels for the screen
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(mContext, 77.0f),
                DeviceUtils.dpToPx(mContext, 77.0f));
        layoutParams.setMargins(0, 0, DeviceUtils.dpToPx(mContext, 5.0f), 0);
        photo.setLayoutParams(layoutParams);
        if (StringUtils.isEmpty(productImg.mBigPic)) {
            photo.setImageResource(R.drawable.no_viewpager);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(photo, productImg.mBigPic);
        }
        container.addView(photo);
    }

    /**
     * Used only when later rows are bound. Rows already shown keep the old index in their tag.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
