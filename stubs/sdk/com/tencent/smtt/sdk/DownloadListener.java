// Stand-in for the X5 engine's DownloadListener (the X5 SDK calls Tencent's servers at start-up): told by the framework's
// WebView inside com.tencent.smtt.sdk.WebView when a link is a download.
package com.tencent.smtt.sdk;

public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
