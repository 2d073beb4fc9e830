/*
 * Wraps the IM SDK for the app. Building the singleton runs SDK init and registers the user-level
 * listeners. Static helpers then log in, fetch the login signature from the server, join or quit
 * groups, and read fields off wrapped messages. Login has two steps: loginWithSign fetches and
 * caches a signature in UserSession2 when none is cached, then loginIm hands the session token and
 * that signature to the SDK and posts an ImEvent with the outcome. logout3 clears the cached
 * signature and the UserInfo singleton, so the next loginWithSign fetches a new one.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddGroupMemberRequest;
import com.dormenex.api.request.ImSignTask;
import com.dormenex.api.request.ModifyGroupRequest;
import com.dormenex.api.request.MyWinebibberTask;
import com.dormenex.api.result.ChatGroupInfoResult;
import com.dormenex.api.result.IMSignResult;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserCenterResult;
import com.dormenex.client.chat.presentation.event.FriendshipEvent;
import com.dormenex.client.chat.presentation.event.GroupEvent;
import com.dormenex.client.chat.presentation.event.GroupInfoEvent;
import com.dormenex.client.chat.presentation.event.MessageEvent;
import com.dormenex.client.chat.presentation.event.RefreshEvent;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ClearEvent;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.observer.bean.ImEvent;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.ChatRoomActivity;
import com.dormenex.client.widget.LoadingDialogManager;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.presenter.GroupInfoPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;

import java.util.Collections;
import java.util.List;

/**
 * IM 帮助类
 */
public class IMHelper {

    /**
     * Sets the IM SDK up: the first call to getInstance() does it, through the constructor.
     */
    public static void prepare() {
        // The returned instance is discarded because only the side effect of building it matters;
        // later calls do nothing more, since the holder initializes once.
        getInstance();
    }

    private IMHelper() {
        // initUserConfig is also public and synchronized, so it can be run again later to re-init
        // the SDK and replace the user config; the constructor call is only the first run.
        initUserConfig();
    }

    /**
     * Lazy holder idiom: the JVM initializes InstanceHolder, and so builds INSTANCE, once and
     * thread-safely on the first access from getInstance().
     */
    private static class InstanceHolder{
        private static final IMHelper INSTANCE = new IMHelper();
    }
    public static IMHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getType reports the payload class this observer handles, and notify forwards each payload to
     * handleLoginInfo.
     */
    private TypedObserver<LoginInfoResult.UserLoginInfo> loginObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>() {
        @Override
        public void notify(LoginInfoResult.UserLoginInfo loginInfo) {
            handleLoginInfo(loginInfo);
        }
        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }

        public void handleLoginInfo(LoginInfoResult.UserLoginInfo loginInfo) {
        }
    };
    ////////////以下是IMsdk相关逻辑

    //根据当前环境选择IM SDK的AppId
    public static int getSdkAppId() {
        // Environments 1200, 1201, 1300 and 1400 share one app id, and every other environment,
        // including any not listed here, gets the other one.
        int iTempSDKId;
        if(EnvironmentConfig.isEnv1200() || EnvironmentConfig.isEnv1201()
                || EnvironmentConfig.isEnv1300() || EnvironmentConfig.isEnv1400()) {
            iTempSDKId = 1400056147;
        } else {
            iTempSDKId = 1400083810;
        }
        return iTempSDKId;
    }

    private static void initSdk(Context context, int logLevel) {
        TIMSdkConfig config = new TIMSdkConfig(getSdkAppId());
        // logLevel is a TIMLogLevel ordinal mapped back through values()[logLevel], so an
        // out-of-range value throws ArrayIndexOutOfBoundsException; initUserConfig passes
        // OFF.ordinal(), which round-trips to OFF.
        config.enableLogPrint(true)
                .setLogLevel(TIMLogLevel.values()[logLevel]);
        // initUserConfig calls this before setUserConfig, so the SDK is initialized before any
        // user config is applied to it.
        TIMManager.getInstance().init(context, config);
        Logger.log("IMHelper", "initIMsdk");
    }

    /**
     * Synchronized on the class so that two concurrent calls cannot interleave SDK init with
     * installing the user config.
     */
    public static synchronized void initUserConfig() {
        initSdk(AppContext.getContext(), TIMLogLevel.OFF.ordinal());
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //被其他终端踢下线
                final Activity activity = ActivityStackHelper.currentActivity();
                // The dialog appears only when the top activity is exactly ChatRoomActivity, since
                // subclasses fail the class equality check; on any other screen the kick-off
                // produces no UI here.
                if(activity != null && activity.getClass() == ChatRoomActivity.class) {
                    // First listener closes the chat room and runs logout3, which clears the
                    // cached sign and the local IM user info.
                    View.OnClickListener okClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                            logout3();
                        }
                    };
                    // Second listener posts GoChatRoom instead of logging out, leaving the current
                    // sign and IM user info in place.
                    View.OnClickListener cancelClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.post(GoChatRoom.create());
                        }
                    };
                    ConfirmDialog.showConfigurableDialog(activity, 0, R.string.offline_notify_title_character,
                            R.string.offline_notify_message_character,
                            R.string.offline_notify_message_exit_character,
                            R.string.offline_notify_message_login_again_character,
                            false, false, new View.OnClickListener[]{okClickListener, cancelClickListener});
                }
            }
            @Override
            public void onUserSigExpired() {//用户签名过期了
                // Subscribers are told through ClearEvent; nothing in this listener fetches a new
                // signature.
                EventBus.post(new ClearEvent());
            }
        })
        .setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i("IMHelper", "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i("IMHelper", "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i("IMHelper", "onWifiNeedAuth");
            }
        })
        .setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
            }
        });

        // The configs are chained, with each configure call receiving the config returned by the
        // one before, and only MessageEvent's result is installed; RefreshEvent's return value is
        // discarded and FriendshipEvent is handed userConfig directly.
        RefreshEvent.getInstance().configure(userConfig);
        TIMUserConfig friendshipConfig = FriendshipEvent.getInstance().configure(userConfig);
        TIMUserConfig groupConfig = GroupEvent.getInstance().configure(friendshipConfig);
        TIMUserConfig groupInfoConfig = GroupInfoEvent.getInstance().configure(groupConfig);
        TIMUserConfig messageConfig = MessageEvent.getInstance().configure(groupInfoConfig, false);
        TIMManager.getInstance().setUserConfig(messageConfig);
    }

    /**
     * 登录IM
     */
    public static void loginIm(final TIMCallBack callback) {
        // The cached sign is the signature once loginWithSign has fetched it; until then the user
        // name stands in. If either argument is null, doLogin returns without calling back. In
        // that case neither ImEvent is posted and callback never fires.
        String sign = UserSession2.getImSign();
        doLogin(UserSession.getSessionToken(), TextUtils.isEmpty(sign) ? UserSession.getUserName() : sign, new TIMCallBack() {//登录IM
            @Override
            public void onError(int code, String desc) {
                // Code 4 is posted on failure and code 1 on success, in both cases before the
                // caller's callback runs.
                EventBus.post(new ImEvent(4, code, desc));
                if(callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                EventBus.post(new ImEvent(1));
                if(callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Three outcomes. With no session token it toasts and stops without calling back. With a
     * cached sign it skips the network and logs in only when login is true. Otherwise it fetches
     * the sign, caches it, then logs in if login is true. With login false it only makes sure a
     * sign is cached.
     */
    public static void loginWithSign(final Activity activity, final boolean login, final TIMCallBack callback) {
        if(TextUtils.isEmpty(UserSession.getSessionToken())) {
            ToastHelper.showResIdShort(R.string.chat_room_not_userName_tip);
            return;
        }
        if(!TextUtils.isEmpty(UserSession2.getImSign())) {
            if(login) {
                loginIm(callback);
            }
            return;
        }
        // activity only hosts the loading dialog, and both the result path and the error path
        // dismiss it.
        LoadingDialogManager.showLoading(activity);
        ImSignTask imSignTask = new ImSignTask(UserSession.getSessionToken());
        new ApiRequest<IMSignResult>(imSignTask)
                .request(new ResultCallback<IMSignResult>() {
                    @Override
                    public void onUIResult(RootResult<IMSignResult> result) {
                        LoadingDialogManager.dismissLoading();
                        if(RootResult.isBusinessOk(result)) {
                            // A business-ok result with an empty sign counts as failure: nothing
                            // is cached and callback is not invoked.
                            if(TextUtils.isEmpty(result.mData.mSign)) {
                                ToastHelper.showText("IM sign is Empty");
                            } else {
                                UserSession2.setImSign(result.mData.mSign);
                                if(login) {
                                    loginIm(callback);
                                }
                            }
                        } else {
                            // Server failures here and transport errors in onUIError both end
                            // without invoking callback.
                            ToastHelper.showServerError(result);
                        }
                    }

                    @Override
                    public void onUIError(int code, String message) {
                        LoadingDialogManager.dismissLoading();
                    }
                }, IMSignResult.class);
    }

    /**
     * 加载群详情
     */
    public static void loadGroupDetail(GroupInfoView view, String groupId) {
        // The single id is wrapped in an immutable one-element list for the presenter, which
        // reports its results to view.
        new GroupInfoPresenter(view, Collections.singletonList(groupId), true).getGroupDetailInfo();
    }
    /**
     * 获取消息发送人的用户id，取不到时返回空字符串
     */
    public static String getSenderId(Message message) {
        // Each link is null-checked, so a message without a sender profile yields the empty string
        // instead of throwing.
        if(message == null ||
                message.getMessage() == null ||
                message.getMessage().getSenderProfile() == null) {
            return "";
        }
        return message.getMessage().getSenderProfile().getIdentifier();
    }
	/**
     * 获取IM 消息的内容
     * @param message 消息
     */
    public static String getMessageContent2(Message message) {
        // Stays null for null input, for GroupTipMessage and for any type not listed; FileMessage
        // contributes its summary rather than a content string.
        String content = null;
        if(message != null) {
            if(message instanceof TextMessage) {
                content = ((TextMessage) message).getMessageContent();
            } else if(message instanceof ImageMessage) {
                content = ((ImageMessage) message).getMessageContent();
            } else if(message instanceof FileMessage) {
                content = ((FileMessage) message).getSummary();
            } else if(message instanceof VoiceMessage) {
                content = ((VoiceMessage) message).getMessageContent();
            } else if(message instanceof GroupTipMessage) {
            }
        }
		return content;
    }
	/**
     * 获取消息id
     *
     * @return msgid
     */
    public static String getMsgId2(Message message) {
        if(message == null || message.getMessage() == null) {
            return "";
        }
        return message.getMessage().getMsgId();
    }
    /**
     * 获取唯一消息id
     *
     * @return msgid
     */
    public static long getMsgUniqueId2(Message message) {
        if(message == null || message.getMessage() == null) {
            return -1;
        }
        return message.getMessage().getMsgUniqueId();
    }
	
    /**
     * 获取发送时间
     */
    public static String getFormattedTime(Message message) {
        if(message == null || message.getMessage() == null) {
            return null;
        }
        // timestamp() is in seconds and is scaled to milliseconds in long arithmetic, for example
        // 1000 seconds becomes 1000000 ms.
        return TimeFormatUtils.formatFullDateTime(message.getMessage().timestamp() * 1000L);
    }

    /**
     * 退出群
     * @param groupId 群ID
     * @param callBack 回调
     */
    public static void quitGroup2(String groupId, TIMCallBack callBack) {
        // Thin pass-through; the SDK reports the outcome through callBack.
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    /**
     * 退出IM登录，并清空本地的IM用户信息和签名
     */
    public static void logout3() {
        // Local identity is cleared before the SDK logout is requested, and the empty sign forces
        // the next loginWithSign to fetch a new one.
        UserInfo.getInstance().setId(null);
        UserInfo.getInstance().setNickName(null);
        UserInfo.getInstance().setUserName(null);
        UserInfo.getInstance().setRole(null);
        UserSession2.setImSign("");
        // Passing null gives the SDK no callback, so the result of the logout is not observed.
        TIMManager.getInstance().logout(null);
    }

    /**
     * 加载我的酒群信息
     */
    public static void requestChatGroupInfo(String roomId) {
        // The request is sent with a null callback, so no result is delivered to any caller from
        // here.
        AddGroupMemberRequest chatRoomInfoRequest = new AddGroupMemberRequest(roomId);
        new ApiRequest<ChatGroupInfoResult>(chatRoomInfoRequest)
                .request(null, ChatGroupInfoResult.class);
    }

    /**
     * 申请加入群聊
     */
    public static void joinChatGroup(final String roomId, final String nickname, final TIMCallBack callback) {

        ModifyGroupRequest request = new ModifyGroupRequest(roomId,  nickname);
        new ApiRequest<ChatGroupInfoResult>(request).request(new ResultCallback<ChatGroupInfoResult>() {
            @Override
            public void onUIError(int errorCode, String error) {
                if(callback != null) {
                    callback.onError(errorCode, error);
                }
            }

            @Override
            public void onUIResult(RootResult<ChatGroupInfoResult> result) {
                // onSuccess fires only for a business-ok result. Other results and transport
                // errors reach onError.
                if(callback != null) {
                    if(RootResult.isBusinessOk(result)) {
                        callback.onSuccess();
                    } else {
                        // A null result reports code 0; otherwise the server's mSuccess value
                        // becomes the error code, with an empty message.
                        callback.onError(result == null ? 0 : result.mSuccess, "");
                    }
                }
            }
        }, ChatGroupInfoResult.class);
    }

    /**
     * 获取会话列表的最后一条消息
     */
    public static Message getLatestMessage(List<TIMMessage> messages) {
        Message lastMessage = null;
        if(messages == null || messages.isEmpty()) {
            return lastMessage;
        }
        // Scans the whole list and keeps the last entry that passes the filters, so the result is
        // the latest only when the list is in ascending time order. Entries the factory cannot
        // wrap, deleted entries and custom TYPING or INVALID messages are skipped, and null comes
        // back if none are left. Example: [text, typing] returns the text message.
        for (int i = 0; i < messages.size(); i++) {
            Message message = MessageFactory.getMessage(messages.get(i));
            if(message == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if(message instanceof CustomMessage) {
                CustomMessage.Type type = ((CustomMessage) message).getType();
                if(type == CustomMessage.Type.TYPING) {
                    continue;
                } else if(type == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            // Every voice message passed over gets custom int 1 on its extension, not only the one
            // finally returned.
            if (message instanceof VoiceMessage){
                TIMMessageExt ext = new TIMMessageExt(message.getMessage());
                ext.setCustomInt(1);
            }
            lastMessage = message;
        }
        return lastMessage;
    }

    /**
     * 获取用户身份信息
     */
    public static void refreshUserInfo() {
        // Returns with no request when the user is not logged in or no user id is cached.
        if(!UserSession.isLoggedIn() || TextUtils.isEmpty(UserSession2.getUserId())) {
            return;
        }
        MyWinebibberTask task = new MyWinebibberTask();
        new ApiRequest<UserCenterResult>(task).request(new ResultCallback<UserCenterResult>() {
            @Override
            public void onUIResult(RootResult<UserCenterResult> rootResult) {
                // Only mSuccess == 1 updates the session; other results and transport errors are
                // dropped without notice.
                if(rootResult != null && rootResult.mSuccess == 1) {
                    UserSession.getInstance().setUserId(rootResult.mData.mUserCenterInfo.mUserImage);
                    UserSession.getInstance().saveSessionToken(rootResult.mData.mUserCenterInfo.mUserName);
                    UserSession.getInstance().setSessionKey(rootResult.mData.mUserCenterInfo.mnickName);
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, UserCenterResult.class);
    }
    /**
     * 判断该消息发送人是否是群主
     */
    public static  boolean isGroupOwner(Message message) {
        if(message != null && message.getMessage() != null) {
            TIMMessage timMessage = message.getMessage();
            // A missing group member profile counts as not being the owner.
            return timMessage.getSenderGroupMemberProfile() != null &&
                    timMessage.getSenderGroupMemberProfile().getRole() == TIMGroupMemberRoleType.Owner;
        }
        return false;
    }

    /**
     * 获取消息发送人的角色
     */
    public static long getSenderRole(Message message) {
        // 0 is returned when the message, its TIMMessage or the sender profile is missing, so
        // callers cannot tell that case from a real role of 0.
        if(message == null || message.getMessage() == null) return 0;
        TIMUserProfile senderProfile = message.getMessage().getSenderProfile();
        if(senderProfile != null) {
            return senderProfile.getRole();
        }
        return 0;
    }

    /**
     * 获取消息发送人的等级
     */
    public static int getUserLevelIcon(Message message) {
        if(message != null) {
            TIMMessage timMessage = message.getMessage();
            if(timMessage != null) {
                if(timMessage.getSenderProfile() != null) {
                    // The numeric level becomes a string key for ResourceImgIdUtil, and the
                    // level-0 drawable is the fallback whenever any link is null.
                    return ResourceImgIdUtil.getUserLevel(String.valueOf(timMessage.getSenderProfile().getLevel()));
                }
            }
        }
        return R.drawable.community_level_0;
    }

    /**
     * Subclasses supply onSuccess; onError toasts the description followed by the code, for
     * example s = "fail" and i = 5 show "fail  errorCode : 5".
     */
    public abstract static class ToastErrorCallback implements TIMCallBack {
        public ToastErrorCallback() {
        }
        @Override
        public void onError(int i, String s) {
            ToastHelper.showText(s + "  errorCode : " + i);
        }
    }

    /**
     * 申请加群
     * @param groupId 群ID
     * @param message 申请理由
     * @param callBack 回调
     */
    public static void applyJoinGroup2(String groupId, String message, TIMCallBack callBack) {
        // Thin pass-through; the SDK delivers the outcome of the application through callBack.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, message, callBack);
    }

    
    
    private static void doLogin(String indentifier, String userSig, TIMCallBack callback) {
        // A null identifier or signature returns silently and callback never runs, while empty
        // strings still go on to the SDK.
        if (indentifier == null || userSig == null) return;

        TIMManager.getInstance().login(
                indentifier,
                userSig,
                callback);
    }
    
}
