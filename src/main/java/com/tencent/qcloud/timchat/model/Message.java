package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.TimeFormatUtils;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * 聊天消息：包着一条 TIMMessage，负责在聊天行里显示它。
 */
public abstract class Message {

    protected TIMMessage message;

    /**
     * Whether the row shows the send time above the message.
     */
    private boolean hasTime;

    /**
     * A note shown under our own message, e.g. why it was refused.
     */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在聊天行里显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息内容（图片、文件）到本地
     */
    public abstract void save();

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * The time is shown when there is no message above, or when the one above is more than 5
     * minutes older.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 删除sdk中消息
     */
    public void remove() {
        new TIMMessageExt(message).remove();
    }

    public static void removeLocalMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            new TIMMessageExt(message).remove();
        }
    }

    /**
     * Removes from messages every row whose message has the unique id of one in timMessages.
     */
    public static void removeMessages(List<TIMMessage> timMessages, List<Message> messages) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            long id = it.next().getMessage().getMsgUniqueId();
            for (TIMMessage timMessage : timMessages) {
                if (timMessage.getMsgUniqueId() == id) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Shows the time line, the note and the side of the row, and returns the emptied bubble that
     * the content goes into. A revoked message shows only a system line and returns null.
     */
    protected RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftVoiceDuration.setVisibility(View.GONE);
        viewHolder.rightVoiceDuration.setVisibility(View.GONE);
        viewHolder.mIcSoundUnread.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeFormatUtils.formatFullDateTime(message.timestamp() * 1000L));
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(context.getString(R.string.chat_msg_revoked));
            return null;
        }
        viewHolder.rightDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        viewHolder.rightDesc.setText(desc);
        viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        RelativeLayout bubble;
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            bubble = viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.sender.setText(getSenderName());
            bubble = viewHolder.leftMessage;
        }
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        return bubble;
    }

    /**
     * 群提示里的昵称：超过5个字符时截短
     */
    protected static String formatNickName(String name) {
        return CommonUtils.shortenName(name);
    }

    /**
     * 群名片 > 昵称 > 帐号
     */
    private String getSenderName() {
        String name = "";
        if (message.getSenderGroupMemberProfile() != null) name = message.getSenderGroupMemberProfile().getNameCard();
        if (name.isEmpty() && message.getSenderProfile() != null) name = message.getSenderProfile().getNickName();
        if (name.isEmpty() && message.getSender() != null) name = message.getSender();
        return name;
    }
}
