// Stand-in for the X5 engine's CookieSyncManager (the X5 SDK calls Tencent's servers at start-up): hands on to the
// framework's android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
	private static final CookieSyncManager INSTANCE = new CookieSyncManager();

	private CookieSyncManager() {
	}

	public static CookieSyncManager createInstance(Context context) {
		android.webkit.CookieSyncManager.createInstance(context);
		return INSTANCE;
	}

	public static CookieSyncManager getInstance() {
		return INSTANCE;
	}

	/** createInstance must have run first, as with the framework's class. */
	public void sync() {
		android.webkit.CookieSyncManager.getInstance().sync();
	}
}
