// Stand-in for the X5 engine's com.tencent.smtt.sdk.WebView: the X5 SDK calls Tencent's servers at start-up, so this view
// holds the framework's android.webkit.WebView and hands every call, and every client callback, on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
	final android.webkit.WebView view;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(view.getSettings());
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> headers) {
		view.loadUrl(url, headers);
	}

	public void loadData(String data, String mimeType, String encoding) {
		view.loadData(data, mimeType, encoding);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public String getUrl() {
		return view.getUrl();
	}

	public String getTitle() {
		return view.getTitle();
	}

	public void reload() {
		view.reload();
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void goBack() {
		view.goBack();
	}

	public void clearHistory() {
		view.clearHistory();
	}

	public void onPause() {
		view.onPause();
	}

	public void onResume() {
		view.onResume();
	}

	public void destroy() {
		view.destroy();
	}

	public void addJavascriptInterface(Object object, String name) {
		view.addJavascriptInterface(object, name);
	}

	public void setDownloadListener(DownloadListener listener) {
		view.setDownloadListener(listener::onDownloadStart);
	}

	/** The client gets the framework's callbacks with this view in place of the inner one. */
	public void setWebViewClient(final WebViewClient client) {
		view.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void doUpdateVisitedHistory(android.webkit.WebView v, String url, boolean isReload) {
				client.doUpdateVisitedHistory(WebView.this, url, isReload);
			}

			@Override
			public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest request,
					android.webkit.WebResourceResponse response) {
				// Only the status code is carried over, while the X5 response also holds MIME
				// type, encoding, headers and body.
				client.onReceivedHttpError(WebView.this, new WebResourceRequest() {
				}, new WebResourceResponse(response.getStatusCode()));
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler,
					android.net.http.SslError error) {
				// Only cancel reaches the framework's handler, while the X5 handler also has
				// proceed, which this one gives no way to call.
				client.onReceivedSslError(WebView.this, handler::cancel, new SslError() {
				});
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		view.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public boolean onJsAlert(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
				return client.onJsAlert(WebView.this, url, message, result::confirm);
			}

			/** The X5 chooser params carry nothing here, so none are passed. */
			@Override
			public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
					FileChooserParams params) {
				return client.onShowFileChooser(WebView.this, callback::onReceiveValue, null);
			}
		});
	}
}
