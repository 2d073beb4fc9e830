// Stand-in for the X5 engine's CookieManager (the X5 SDK calls Tencent's servers at start-up): hands on to the
// framework's android.webkit.CookieManager, whose cookies the framework's WebView sends.
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	private CookieManager() {
	}

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	private static android.webkit.CookieManager cookies() {
		return android.webkit.CookieManager.getInstance();
	}

	public void setAcceptCookie(boolean accept) {
		cookies().setAcceptCookie(accept);
	}

	public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
		cookies().setAcceptThirdPartyCookies(webView.view, accept);
	}

	public void setCookie(String url, String value) {
		cookies().setCookie(url, value);
	}

	public void removeAllCookie() {
		cookies().removeAllCookie();
	}

	public void flush() {
		cookies().flush();
	}
}
