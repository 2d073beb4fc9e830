// Stand-in for Umeng push's PushAgent: no push service here, so switching it on or off always succeeds and there is no device token.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(IUmengCallback callback) {
		callback.onSuccess();
	}

	public void disable(IUmengCallback callback) {
		callback.onSuccess();
	}

	/** No registration with a push server happens here, so there is no token. */
	public String getRegistrationId() {
		return "";
	}
}
