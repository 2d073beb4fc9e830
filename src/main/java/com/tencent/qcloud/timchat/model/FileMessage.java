/*
 * Wraps a file element, built either from a received TIMMessage or from a local path. In the path
 * case the file name is the path's last part. The message is shown as a plain text line of the
 * localized file label plus the name. save passes the element's path to FileUtil.saveToDownloads
 * and shows a toast for success or failure.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.FileUtil;

import java.io.File;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // getName takes the last part of the path, so /sdcard/a/report.pdf gives report.pdf.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        // Null means the message was revoked and only the system line is shown.
        if (bubble == null) return;
        TextView tv = new TextView(context);
        tv.setText(getSummary());
        bubble.addView(tv);
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.summary_file) + getElem().getFileName();
    }

    @Override
    public void save() {
        ToastHelper.showResIdShort(FileUtil.saveToDownloads(getElem().getPath()) ? R.string.chat_save_succ : R.string.chat_save_fail);
    }
}
