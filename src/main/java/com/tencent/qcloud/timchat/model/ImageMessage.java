/*
 * Wraps an image element, built from a received message or from a local path. The path constructor
 * sets level 0 for the original image and 1 otherwise. showMessage reads the image's bounds, picks
 * a power-of-two sample size and decodes the scaled bitmap into an ImageView in the bubble. save
 * passes the path to FileUtil.saveToDownloads and shows a toast for the result.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.tencent.qcloud.ui.Utils;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOri 发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private String getPath() {
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    /**
     * The image is decoded at no more than about 120dp on its longer side.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        if (bubble == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode loads no pixels; it only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPath(), options);
        int max = Utils.dip2px(context, 120);
        // The loop doubles inSampleSize until the longer side divided by it is at most max. For
        // 1000x600 with max 360: 1000/2 = 500 is too big, 1000/4 = 250 fits, so the image decodes
        // at 250x150. An unreadable file gives bounds of -1, the loop stops at once, and the
        // decode below returns null.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getPath(), options));
        bubble.addView(imageView);
    }

    /**
     * 图片的本地路径
     */
    public String getMessageContent() {
        return getPath();
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        ToastHelper.showResIdShort(FileUtil.saveToDownloads(getPath()) ? R.string.chat_save_succ : R.string.chat_save_fail);
    }
}
