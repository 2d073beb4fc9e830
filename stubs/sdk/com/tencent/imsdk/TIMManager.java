// Stand-in for the Tencent IM SDK's TIMManager: login, user config, listeners and the conversations, all in memory.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
	private static final TIMManager INSTANCE = new TIMManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, TIMConversation> conversations = new HashMap<>();
	private final List<TIMMessageListener> messageListeners = new ArrayList<>();
	private TIMSdkConfig sdkConfig;
	private TIMUserConfig userConfig = new TIMUserConfig();
	private String loginUser;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The context is ignored and init always returns true.
	 */
	public boolean init(Context context, TIMSdkConfig config) {
		sdkConfig = config;
		log("init, app id " + config.getSdkAppId());
		return true;
	}

	public void setUserConfig(TIMUserConfig config) {
		userConfig = config;
	}

	TIMUserConfig getUserConfig() {
		return userConfig;
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (!messageListeners.contains(listener)) messageListeners.add(listener);
	}

	/**
	 * Any non-empty identifier and sig log in, with no check of the sig against the app id as the
	 * SDK makes, so login succeeds without a server; the connection and refresh listeners fire
	 * right after the callback.
	 */
	public void login(final String identifier, String userSig, final TIMCallBack callBack) {
		final int code = sdkConfig == null ? 6013 : identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty() ? 6017 : 0;
		post(new Runnable() {
			@Override
			public void run() {
				if (code != 0) {
					callBack.onError(code, code == 6013 ? "sdk not initialized" : "invalid identifier or sig");
					return;
				}
				loginUser = identifier;
				log("login " + identifier);
				callBack.onSuccess();
				if (userConfig.connectionListener != null) userConfig.connectionListener.onConnected();
				if (userConfig.refreshListener != null) userConfig.refreshListener.onRefresh();
			}
		});
	}

	public void logout(final TIMCallBack callBack) {
		loginUser = null;
		log("logout");
		if (callBack != null) post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public String getLoginUser() {
		return loginUser;
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			conversations.put(key, conversation);
		}
		return conversation;
	}

	/** Deletes the conversation's local messages and draft. */
	public boolean deleteConversation(TIMConversationType type, String peer) {
		TIMConversation conversation = conversations.get(type + "/" + peer);
		if (conversation != null) conversation.clear();
		return conversation != null;
	}

	/** For tests: the server signs this user out, as when the account logs in on another device. */
	public static void forceOffline() {
		final TIMManager manager = getInstance();
		manager.loginUser = null;
		manager.post(new Runnable() {
			@Override
			public void run() {
				if (manager.userConfig.userStatusListener != null) manager.userConfig.userStatusListener.onForceOffline();
			}
		});
	}

	/** For tests: a message from another member, sender, reaches this device in the conversation. */
	public static void receiveMessage(final TIMConversationType type, final String peer, final String sender, final TIMMessage msg) {
		final TIMManager manager = getInstance();
		manager.post(new Runnable() {
			@Override
			public void run() {
				manager.getConversation(type, peer).store(msg, sender, false);
				if (type == TIMConversationType.Group) TIMGroupManager.getInstance().addMember(peer, sender, false);
				manager.dispatch(msg);
			}
		});
	}

	/** A group tip: stored in the group's conversation, handed to the message and group event listeners. */
	void groupTips(String groupId, TIMGroupTipsElem elem) {
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		getConversation(TIMConversationType.Group, groupId).store(msg, null, false);
		dispatch(msg);
		if (userConfig.groupEventListener != null) userConfig.groupEventListener.onGroupTipsEvent(elem);
	}

	void dispatch(TIMMessage msg) {
		for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
			if (listener.onNewMessages(Collections.singletonList(msg))) break;
		}
	}

	void dispatchRevoke(TIMMessageLocator locator) {
		if (userConfig.messageRevokedListener != null) userConfig.messageRevokedListener.onMessageRevoked(locator);
	}

	void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private void log(String text) {
		if (sdkConfig != null && sdkConfig.logPrint && sdkConfig.logLevel != TIMLogLevel.OFF) Log.i("TIMManager", text);
	}
}
