/*
 * Binds each comment image to the comment_photo_browse view, with no_viewpager as the placeholder.
 * It tags the view with the image id and the adapter's current pageIndex so a click handler can
 * tell which image and which page it came from.
 */
package com.dormenex.client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormenex.api.result.CommendTabResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 订单商品评价详情-商品图片
 */

public class CommentDetailPicBrowseAdapter extends BaseQuickAdapter {
    private int     pageIndex;

    public CommentDetailPicBrowseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (CommendTabResult.ImgItem) item);
    }

    protected void bindImage(BaseViewHolder holder, CommendTabResult.ImgItem productImg) {
        ImageView photo = holder.getView(R.id.comment_photo_browse);
        photo.setTag(R.id.item_data_one, productImg.mImgId);
        // pageIndex is read at bind time. Call setPageIndex before binding, because rows already
        // bound keep the old value until they are bound again.
        photo.setTag(R.id.item_data_two, pageIndex);
        ImageDisplayHelper.displayImage(photo, productImg.mImgUrl, R.drawable.no_viewpager, 0);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
