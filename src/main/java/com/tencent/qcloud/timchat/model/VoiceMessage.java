/*
 * Wraps a voice message: either a received SDK message, or a new one holding one sound element
 * with a local file path and a duration in seconds. showMessage draws a speaker icon and puts the
 * duration in the duration view for the message's side. It shows the unread dot for other people's
 * messages whose custom int is still 0. Tapping plays the file through the shared MediaUtil player
 * and sets the custom int to 1, which the unread check reads the next time the bubble is drawn.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.MediaUtil;

/**
 * 语音消息。消息的自定义整数为 1 表示已听过。
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长，秒
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Assumes element 0 is the sound element, as both constructors and MessageFactory's Sound case
     * arrange.
     */
    private TIMSoundElem getElem() {
        return (TIMSoundElem) message.getElement(0);
    }

    /**
     * Tapping the bubble plays the recording and marks it heard.
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        if (bubble == null) return;
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        bubble.addView(icon);
        // The left or right duration view is chosen by sender; a 5 second recording reads 5".
        TextView duration = isSelf() ? viewHolder.rightVoiceDuration : viewHolder.leftVoiceDuration;
        duration.setVisibility(View.VISIBLE);
        duration.setText(getElem().getDuration() + "\"");
        final TIMMessageExt ext = new TIMMessageExt(message);
        // Your own messages never show the unread dot, whatever their custom int.
        viewHolder.mIcSoundUnread.setVisibility(!isSelf() && ext.getCustomInt() == 0 ? View.VISIBLE : View.GONE);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback goes through the single shared player, so tapping another voice bubble
                // cuts off the one already playing.
                MediaUtil.getInstance().play(getElem().getPath());
                ext.setCustomInt(1);
                viewHolder.mIcSoundUnread.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 录音文件的本地路径
     */
    public String getMessageContent() {
        return getElem().getPath();
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {
    }
}
