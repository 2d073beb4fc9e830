// Stand-in for Bugly's CrashReport: the real one runs getprop and reports to Tencent's servers at start-up. Here crash
// reporting keeps nothing and sends nothing; crashes go to the default handler as without Bugly.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
	}

	public static void closeBugly() {
	}

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		public void setDeviceID(String deviceId) {
		}

		public void setAppChannel(String channel) {
		}
	}
}
