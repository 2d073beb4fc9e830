/*
 * Wraps a video message, either around a received SDK message or as a new message holding one
 * video element for a local path. The bubble shows only the summary, a fixed string resource, and
 * not the video itself.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 视频消息
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Only the path is set on the new element.
     */
    public VideoMessage(String videoPath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        if (bubble == null) return;
        TextView tv = new TextView(context);
        tv.setText(getSummary());
        bubble.addView(tv);
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.summary_video);
    }

    @Override
    public void save() {
    }
}
