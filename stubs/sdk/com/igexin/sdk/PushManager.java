// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: there is no push server here, so it never gets a
// client id and nothing is pushed.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> userPushService) {
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
	}

	public void turnOnPush(Context context) {
	}

	public void turnOffPush(Context context) {
	}

	/** Null: no push server has given this device an id. */
	public String getClientid(Context context) {
		return null;
	}
}
