/*
 * An ArrayAdapter of Message rows. Its ViewHolder holds every view a row may need: both sides,
 * avatars, badges, send state, voice durations and the system line. Each Message fills the holder
 * in showMessage. reset returns the badges, the unread line and the sender colour to their
 * defaults, so a recycled row keeps nothing from its previous message.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * 聊天消息列表。子类负责找到行里的视图，每条消息自己显示在 ViewHolder 里。
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
    }

    /**
     * A non-static inner class, so creating one needs an adapter instance, as in adapter.new
     * ViewHolder().
     */
    public class ViewHolder {
        /**
         * Sender name colour of group admins, and of everyone else.
         */
        public final int ADMIN_COLOR = 0xFFFC5A5A;
        /**
         * ARGB with full alpha. reset restores this colour, so a row previously shown in
         * ADMIN_COLOR does not keep it.
         */
        public final int SENDER_COLOR = 0xFF999999;

        public View unreadTipLayout;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
        public TextView leftVoiceDuration;
        public TextView rightVoiceDuration;
        public ImageView mIcSoundUnread;
        public ImageView mLeftUserLevel;
        public ImageView mLeftUserRole;
        public ImageView mLeftLableDaren;
        public ImageView mRightLableDaren;

        /**
         * Hides the badges and the unread line and gives the sender name its plain colour, before a
         * recycled row shows another message.
         */
        public void reset() {
            // Precondition: unreadTipLayout, the four badge views and sender must all be assigned
            // before reset is called, because any null field among them throws
            // NullPointerException.
            unreadTipLayout.setVisibility(View.GONE);
            mLeftUserLevel.setVisibility(View.GONE);
            mLeftUserRole.setVisibility(View.GONE);
            mLeftLableDaren.setVisibility(View.GONE);
            mRightLableDaren.setVisibility(View.GONE);
            sender.setTextColor(SENDER_COLOR);
        }
    }
}
