// Stand-in for the X5 engine's WebChromeClient (the X5 SDK calls Tencent's servers at start-up): the callbacks that
// com.tencent.smtt.sdk.WebView hands on from the framework's WebView, with the framework's defaults.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	/** False lets the view show the alert itself. */
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	/** The chooser of old engines; without a client choosing, no file is picked. */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}

	/** False: no chooser is shown. */
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		return false;
	}

	public static abstract class FileChooserParams {
	}
}
