// Stand-in for Umeng's MobclickAgent: its SDK's bytecode fails the JVM's verifier under Robolectric, and there is no
// analytics service here, so events and page visits are kept nowhere and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onKillProcess(Context context) {
	}
}
