/*
 * Callbacks a chat screen implements. They cover showing messages (single, paged, unread, revoked,
 * cleared) and send results. They also cover input actions for text, images, photos, files, video
 * and voice recording with its tips, plus typing state, drafts, toasts and group info refresh.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * 聊天界面：由 ChatPresenter 和 ChatInput 驱动。
 */
public interface ChatView {

    /**
     * 显示一条新消息；null 只刷新列表
     */
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showFirstPageMessage(List<TIMMessage> messages);

    void showUnreadMessage(List<TIMMessage> messages, boolean displayNotice);

    /**
     * firstUnreadMessage is typed Object; the interface fixes no concrete type for it.
     */
    void showUnreadMessageNumAndFirstUnreadMessage(long unreadMessageNum, Object firstUnreadMessage);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    /**
     * 录音提示：1 录音中，2 松开取消，3 剩余秒数（data），4 结束
     */
    void updateSendingVoiceTip(int state, Object data);

    void sendVideo(String videoPath);

    void videoAction();

    /**
     * 正在输入
     */
    void sending();

    void showDraft(TIMMessageDraft draft);

    void showToast(String msg);

    void updateGroupInfo();
}
