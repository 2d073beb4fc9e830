/*
 * Connects one IM conversation to a chat screen. It loads pages of history, sends, revokes and
 * finds messages, and stores drafts and read state, passing results to a ChatView that it holds
 * only through a weak reference. After registerObservers it listens to four app-wide event
 * singletons, and update turns their posts (new messages, refresh requests, member joins or quits,
 * group renames) into view calls. The three page loaders share the loadingMessages flag, so only
 * one of them runs at a time. Callers pair registerObservers with unregisterObservers and call
 * release when the screen goes away; each view call is skipped once the view is gone.
 */
package com.dormenex.client.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dormenex.log.Logger;
import com.dormenex.client.chat.presentation.event.GroupEvent;
import com.dormenex.client.chat.presentation.event.GroupInfoEvent;
import com.dormenex.client.chat.presentation.event.MessageEvent;
import com.dormenex.client.chat.presentation.event.RefreshEvent;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.ChatRoomActivity;
import com.dormenex.client.util.IMHelper;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.presentation.viewfeatures.RefrashGroupMemberCountView;
import com.tencent.qcloud.timchat.model.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * T is the concrete view type, so getView hands it back without a cast.
 */
public class ChatPresenter<T extends ChatView> implements Observer {
    /**
     * Weak, so the presenter does not keep a finished screen in memory; it becomes null after
     * release.
     */
    private WeakReference<T> viewRef;
    private final String peerId;
    /**
     * Separate from the main view: only JOIN and QUIT group events reach it.
     */
    private WeakReference<RefrashGroupMemberCountView> memberCountViewRef;
    /**
     * Looked up once in the constructor from peer id and type; every SDK call wraps it in a fresh
     * TIMConversationExt.
     */
    private TIMConversation conversation;
    /**
     * Counts every non-null MessageEvent post, including revoke locators and messages from other
     * conversations, because the increment runs before any type or peer check.
     */
    private int messageCount;
    /**
     * Set before a page fetch and cleared in both callbacks; while it is true, further page loads
     * return at once and are dropped, not queued.
     */
    private boolean loadingMessages = false;
    /**
     * Stays true until the first RefreshEvent is handled, so the unread summary is built once per
     * presenter.
     */
    private boolean firstLoad = true;



    public ChatPresenter(T view, String peerId, TIMConversationType type, RefrashGroupMemberCountView refrashGroupMemberCountView) {
        setView(view);
        TIMManager manager = TIMManager.getInstance();
        conversation = manager.getConversation(type, peerId);
        this.peerId = peerId;
        memberCountViewRef = new WeakReference<RefrashGroupMemberCountView>(refrashGroupMemberCountView);
    }

    /**
     * Observers are added before the first page is requested, so posts made while that fetch runs
     * already reach update.
     */
    public void registerObservers() {
        // 注册消息和刷新事件消息监听
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        GroupInfoEvent.getInstance().addObserver(this);

        // A null anchor asks the SDK for the newest page.
        loadFirstPage(null);


        // 如果有草稿则显示草稿
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (conversationExt.hasDraft() && hasView()) {
            getView().showDraft(conversationExt.getDraft());
        }
    }

    /**
     * java.util.Observable holds strong references, so a presenter that is never unregistered
     * stays reachable from the singletons.
     */
    public void unregisterObservers() {
        // 注销消息和刷新事件监听
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        GroupInfoEvent.getInstance().deleteObserver(this);
    }

    /**
     * The message is posted locally right away so it appears before the server answers. On success
     * a null post follows, which update passes on as showMessage(null). On failure the view gets
     * the error code, its text and the original message.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                if (hasView()) {
                    getView().onSendMessageFail(i, s, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                onMessageSent(timMessage);
            }

            // Helper called from onSuccess; it is not an SDK callback.
            public void onMessageSent(TIMMessage timMessage) {
                // 更新会话
                MessageEvent.getInstance().post(null);
            }
        });
        // Runs without waiting for the send result, and counts toward messageCount.
        MessageEvent.getInstance().post(message);
    }


    /**
     * On failure, codes 10030 and 10031 each get their own toast and any other code gets the
     * fallback one; on success a null MessageEvent post lets views refresh.
     */
    public void revokeMessage2(TIMMessage message){
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.info("ChatPresenter","revoke error "+code);
                switch (code){
                    case 10030:
                        if (hasView()) getView().showToast(StringUtils.getString(R.string.chat_revoke_msg_error_empty));
                        break;
                    case 10031:
                        if (hasView()) getView().showToast(StringUtils.getString(R.string.chat_revoke_msg_error_timeout));
                        break;
                    default:
                        if (hasView()) getView().showToast(StringUtils.getString(R.string.chat_revoke_msg_error_no_support));
                        break;
                }
            }

            @Override
            public void onSuccess() {
                Logger.info("ChatPresenter","revoke success");
                // 更新会话
                MessageEvent.getInstance().post(null);

            }
        });
    }


    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof MessageEvent) { //逐条添加新消息
            // A null post carries no message, so it is not counted.
            if (o != null) messageCount++;
            // Null is the refresh signal posted after a send or revoke and goes straight to
            // showMessage(null).
            if (o instanceof TIMMessage || o == null) {
                TIMMessage message = (TIMMessage) o;
                //语音更新为已读

                if(message!=null&&message.getElement(0).getType()== TIMElemType.Sound){
                    TIMMessageExt messageExt = new TIMMessageExt(message);
                    messageExt.setCustomInt(1);
                }
                // Both peer and type must match. For example, a group message whose group id
                // equals a one-to-one peer id is rejected by the type test.
                if (message == null || (message.getConversation().getPeer().equals(conversation.getPeer()) && message.getConversation().getType() == conversation.getType())) {
                    if (hasView()) getView().showMessage(message);
                }
            } else if (o instanceof TIMMessageLocator) {
                TIMMessageLocator locator = (TIMMessageLocator) o;
                if (hasView()) getView().showRevokeMessage(locator);

            }

        } else if (observable instanceof RefreshEvent) { //批量添加消息
            Logger.info("ChatActivity","   observable instanceof RefreshEvent  ");
            if (hasView()) getView().clearAllMessage();
            loadFirstPage(null);
            if (firstLoad) { //进入聊天界面，显示群未读消息摘要
                firstLoad = false;
                loadUnreadSummary(getUnreadMessageCount());
            }
        } else if (observable instanceof GroupEvent) {
            // The posted object must be a GroupEventType here; only JOIN and QUIT refresh the
            // member count.
            switch (((GroupEvent.GroupEventType) o).type) {
                case JOIN:
                case QUIT:
                    if (memberCountViewRef != null && memberCountViewRef.get() != null) {
                        memberCountViewRef.get().onRefrashGroupMemberCount();
                    }
                    break;
                default:
                    break;
            }
        } else if (observable instanceof GroupInfoEvent) {
            // Only a name change inside ModifyGroupInfo updates the view; other group info changes
            // are ignored.
            GroupInfoEvent.GroupInfoChange groupInfoChange = (GroupInfoEvent.GroupInfoChange) o;
            switch (groupInfoChange.type) {
                case ModifyGroupInfo:
                    switch (groupInfoChange.modifyType) {
                        case ModifyName:
                            if (hasView()) getView().updateGroupInfo();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches num messages relative to the anchor, with null meaning the newest, and hands the
     * whole list to the list overload of showMessage.
     */
    public void loadMessages(@Nullable TIMMessage message, int num) {
        if (loadingMessages)
            return;
        loadingMessages = true;
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.getMessage(num, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // Clearing the flag on failure too keeps later loads from returning at once.
                loadingMessages = false;
                Logger.error("ChatPresenter", "get message error" + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                onMessagesLoaded(timMessages);
            }

            public void onMessagesLoaded(List<TIMMessage> timMessages) {
                //批量添加历史消息提高加载速度
                loadingMessages = false;
                if (hasView()) getView().showMessage(timMessages);
            }
        });
    }

    /**
     * Same as loadMessages but with a fixed page of 20, and results go to showFirstPageMessage.
     */
    public void loadFirstPage(@Nullable TIMMessage message) {
        if (loadingMessages)
            return;
        loadingMessages = true;
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.getMessage(20, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loadingMessages = false;
                Logger.error("ChatPresenter", "get message error" + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                onMessagesLoaded(timMessages);
            }

            public void onMessagesLoaded(List<TIMMessage> timMessages) {
                //批量添加历史消息提高加载速度
                loadingMessages = false;
                if (hasView()) getView().showFirstPageMessage(timMessages);
            }

        });
    }

    /**
     * Also 20 messages, but delivered through showMessage rather than showFirstPageMessage.
     */
    public void loadLatestMessages(@Nullable TIMMessage message) {
        loadMessages(message, 20);
    }

    /**
     * displayNotice is passed unchanged to showUnreadMessage.
     */
    public void loadUnreadMessages(@Nullable TIMMessage message, int num, final boolean displayNotice) {
        if (loadingMessages)
            return;
        loadingMessages = true;
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.getMessage(num, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loadingMessages = false;
                Logger.error("ChatPresenter", "get message error" + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                onMessagesLoaded(timMessages);
            }

            public void onMessagesLoaded(List<TIMMessage> timMessages) {
                //批量添加历史消息提高加载速度
                loadingMessages = false;
                if (hasView()) getView().showUnreadMessage(timMessages, displayNotice);
            }
        });
    }

    public void markMessagesRead() {
        // 将该会话的消息全部标记为已读

        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setReadMessage(null, null);
    }

    /**
     * The stored draft is cleared first, so a null or element-less message leaves no draft.
     * Otherwise each element is copied in order; a message with 2 elements gives a draft of those
     * 2.
     */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setDraft(null);
        if (message == null || message.getElementCount() <= 0) return;
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); ++i) draft.addElem(message.getElement(i));
        conversationExt.setDraft(draft);
    }


    /**
     * Read from the SDK on each call, not cached.
     */
    public long getUnreadMessageCount() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();

    }

    /**
     * Unlike the page loaders, it does not check loadingMessages before fetching. It shows the
     * requested count together with one message picked by IMHelper.getLatestMessage.
     */
    public void loadUnreadSummary(final long num) {
        // The long count is narrowed to int; values above Integer.MAX_VALUE wrap around.
        new TIMConversationExt(conversation).getMessage((int) num, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loadingMessages = false;
                Logger.error("ChatPresenter", "get message error" + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                onSummaryLoaded(timMessages);
            }

            public void onSummaryLoaded(List<TIMMessage> timMessages) {
                loadingMessages = false;
                // A null or empty result shows no summary at all.
                if (timMessages == null || timMessages.isEmpty()) return;


                if (hasView()) {
                    // Shows the count that was requested, not the size of the returned list.
                    getView().showUnreadMessageNumAndFirstUnreadMessage((int) num, IMHelper.getLatestMessage(timMessages));
                }
            }
        });
    }

    public int getMessageCount() {
        return messageCount;
    }


    /**
     * 查找指定消息并删除其本地记录
     *
     * @param callBack
     */
    public void findMessages2(@NonNull List<TIMMessageLocator> locators, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.findMessages(locators, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessageList) {
                onMessagesFound(timMessageList);
            }

            public void onMessagesFound(List<TIMMessage> timMessages) {
                Log.d(ChatRoomActivity.tag, " deleteMessages  onSuccess  thread :  " + Thread.currentThread().getName() + "   " + Thread.currentThread().getId());
                Message.removeLocalMessages(timMessages);
                if (callBack != null) {
                    callBack.onSuccess(timMessages);
                }

            }
        });

    }

    /**
     * Replaces the weak reference, so a view can be attached again after release.
     */
    public void setView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    /**
     * Drops both view references. Observers are not removed here, so unregisterObservers is still
     * needed.
     */
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (memberCountViewRef != null) {
            memberCountViewRef.clear();
            memberCountViewRef = null;
        }
    }

    private boolean hasView() {
        return getView() != null;
    }

    /**
     * Null once release has run or the view has been garbage-collected.
     */
    public T getView() {
        if (viewRef == null || viewRef.get() == null) return null;
        return viewRef.get();
    }
}
