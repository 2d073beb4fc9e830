package com.dormenex.client.util;

import android.app.Activity;

import com.dormenex.client.comm.AppContext;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

/**
 * The analytics push channel (beside the Getui one in PushManager2).
 */
public class PushHelper {

	private static final IUmengCallback CALLBACK = new IUmengCallback() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(String code, String message) {
		}
	};

	/** Counts an app start for the push statistics; every base activity calls this. */
	public static void startPushAgent(Activity activity) {
		PushAgent.getInstance(activity).onAppStart();
	}

	public static void startPush() {
		PushAgent.getInstance(AppContext.getContext()).enable(CALLBACK);
	}

	public static void disablePush() {
		PushAgent.getInstance(AppContext.getContext()).disable(CALLBACK);
	}
}
