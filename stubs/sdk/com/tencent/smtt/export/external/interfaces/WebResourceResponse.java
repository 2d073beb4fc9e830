// Stand-in for the X5 engine's WebResourceResponse (the X5 SDK calls Tencent's servers at start-up): the status of the
// failed response that the framework's WebView reported.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
	private final int statusCode;

	public WebResourceResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
