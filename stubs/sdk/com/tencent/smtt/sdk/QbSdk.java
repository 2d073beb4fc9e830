// Stand-in for the X5 engine's QbSdk: the real one fetches the X5 core from Tencent's servers at start-up. Here no X5 core
// is loaded and com.tencent.smtt.sdk.WebView runs on the framework's WebView, which the callback is told at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		/** isX5Core is false when pages run on the system's WebView. */
		void onViewInitFinished(boolean isX5Core);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(false);
	}
}
