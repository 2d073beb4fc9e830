// Stand-in for the Tencent IM SDK's TIMUserConfig: the listeners of one login.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

public class TIMUserConfig {
	TIMUserStatusListener userStatusListener;
	TIMConnListener connectionListener;
	TIMGroupEventListener groupEventListener;
	TIMRefreshListener refreshListener;
	/** Incoming messages count as read at once. */
	protected boolean autoReport = true;
	protected TIMMessageRevokedListener messageRevokedListener;

	public TIMUserConfig() {
	}

	protected TIMUserConfig(TIMUserConfig config) {
		userStatusListener = config.userStatusListener;
		connectionListener = config.connectionListener;
		groupEventListener = config.groupEventListener;
		refreshListener = config.refreshListener;
		autoReport = config.autoReport;
		messageRevokedListener = config.messageRevokedListener;
	}

	public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
		userStatusListener = listener;
		return this;
	}

	public TIMUserConfig setConnectionListener(TIMConnListener listener) {
		connectionListener = listener;
		return this;
	}

	public TIMGroupEventListener getGroupEventListener() {
		return groupEventListener;
	}

	public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
		groupEventListener = listener;
		return this;
	}

	public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
		refreshListener = listener;
		return this;
	}
}
