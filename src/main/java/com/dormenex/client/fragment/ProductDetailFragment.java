/*
 * Shows a product's introduction page in a Tencent X5 WebView. The page address arrives through an
 * EventBus observer and is loaded lazily when the fragment becomes visible. It is loaded again
 * only if the address has changed. Links clicked inside the page are handed to Navigator, and
 * MonitorHelper receives load timing and HTTP errors. onDestroy detaches the clients, destroys the
 * WebView and nulls it, which the null checks elsewhere rely on.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.WebViewHelper;
import com.dormenex.client.util.WebpUrlHelper;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ProductDetailFragment extends BaseFragment {

	private X5WebView webView;
	private WebSettings webSettings;

	private boolean urlLoaded;
	private String introUrl;
	private String loadedUrl;

	private long pageStartTime;

	private TypedObserver<ProductDetailResult> detailObserver = new TypedObserver<ProductDetailResult>() {

		@Override
		public void notify(ProductDetailResult t) {
			// Only records the address. Loading happens on the next onVisible, which notices that
			// introUrl differs from loadedUrl.
			setIntroUrl(t);
		}

		public void setIntroUrl(ProductDetailResult result) {
			if (result == null) {
				return;
			}

			introUrl = WebpUrlHelper.appendWebpParams(result.mProductIntroductUrl);
		}

		@Override
		public Class<ProductDetailResult> getType() {
			return ProductDetailResult.class;
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Makes sure network images are unblocked once progress reaches 100.
			if (newProgress >= 100) {
				webSettings.setBlockNetworkImage(false);
			}
		}

	};

	private WebViewClient viewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Restarts the timer that onPageFinished measures from. Returning true keeps the
			// WebView from navigating to the URL itself.
			pageStartTime = System.currentTimeMillis();
			if (activity != null) {
				Navigator.openUrl(activity, url);
			} else {
				super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			long endTime = System.currentTimeMillis();
			long loadCost = endTime - pageStartTime;
			MonitorHelper.reportWebViewTimeout(pageStartTime, loadCost, url);
		}

		@Override
		public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
			// Errors are reported against introUrl, not failingUrl.
			MonitorHelper.reportHttpError(null, introUrl, String.valueOf(errorCode));
		}

		@Override
		public void onReceivedHttpError(com.tencent.smtt.sdk.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			if (errorResponse != null) {
				MonitorHelper.reportHttpError(null, introUrl, String.valueOf(errorResponse.getStatusCode()));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		EventBus.register(detailObserver);

		bindViews();
		configureWebView();
		pageStartTime = System.currentTimeMillis();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		StatisticsReporter.trackPageOpen(getPageName());
		// Loads on first visibility, and again whenever a newer introUrl has arrived. For example,
		// if the address is still null when the page is first shown, loadedUrl is null. When the
		// address later arrives, TextUtils.equals returns false and it is loaded.
		if (!urlLoaded || !TextUtils.equals(introUrl, loadedUrl)) {
			urlLoaded = true;
			loadedUrl = introUrl;
			loadIntroUrl();
		}
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		StatisticsReporter.trackPageClose(getPageName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(detailObserver);

		// Replacing the clients stops later callbacks from reaching this fragment. Each call is
		// wrapped in its own try so that a failure there does not stop the rest of the teardown.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		try {
			webView.loadData("", "text/html", "utf-8");
		} catch (Throwable t) {

		}

		try {
			webView.destroy();
		} catch (Throwable t) {

		}

		webView.removeAllViews();
		// Nulling the field makes loadIntroUrl, onPause and onResume skip the destroyed WebView.
		webView = null;
	}

	private void bindViews() {
		// Looked up through the activity, so it only works once the fragment's view is attached,
		// which is why it runs from onActivityCreated.
		webView = (X5WebView) activity.findViewById(R.id.product_detail);
		webSettings = webView.getSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Multiple windows and script-opened windows are enabled. Mixed content uses compatibility
		// mode where the API supports it.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		WebViewHelper.setUserAgent(webSettings);

		webView.requestFocus();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
	}

	private synchronized void loadIntroUrl() {
		if (webView != null) {
			webView.loadUrl(introUrl);
			loadedUrl = introUrl;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses and resumes the WebView along with the fragment. This is skipped after onDestroy
		// has nulled it.
		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
	}

	public boolean canSlideLeft() {
		return false;
	}

	public boolean canSlideRight() {
		return false;
	}

	@Override
	public String getPageName() {
		return "ProductDetailFragment";
	}
}
