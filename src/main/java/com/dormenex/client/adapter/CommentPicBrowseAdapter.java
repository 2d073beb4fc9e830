/*
 * Shows each list entry, a photo URI string, in the comment_photo_browse image view of the layout
 * passed to the constructor.
 */
package com.dormenex.client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 发表评价介绍
 */
public class CommentPicBrowseAdapter extends BaseQuickAdapter {

    public CommentPicBrowseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Data entries must be Strings, or this cast throws.
        bindImage(helper, (String) item);
    }

    protected void bindImage(BaseViewHolder holder, String photoUri) {

        ImageDisplayHelper.displayImage((ImageView) holder.getView(R.id.comment_photo_browse), photoUri, 0, 0);

    }
}
