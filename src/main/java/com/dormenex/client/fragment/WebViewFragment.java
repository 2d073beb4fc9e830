/*
 * Shows a web page passed in the fragment arguments inside an X5 web view, under a title bar with
 * a back button and a search button. onCreateView binds the views, reads the arguments and
 * rewrites the URL with extra query parameters, then configures settings and clients and loads
 * that URL. Each link the page follows is offered to UrlRouter first, and only links it does not
 * take are loaded in this same view, which also restarts the load timer that onPageFinished
 * reports. JavaScript alerts are shown as ConfirmDialogs, and HTTP or load errors are passed to
 * MonitorHelper. onDestroy detaches the clients, blanks the page and destroys the view.
 */
package com.dormenex.client.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.ui.WineActiveSearchActivity;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.UrlRouter;
import com.dormenex.client.util.WebpUrlHelper;
import com.dormenex.client.util.host.DefaultHosts;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.tencent.open.utils.Util;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

	private String[] searchKeywords;
	private int shopType;
	private String shopTitle;
	private String url;

	private X5WebView webView;
	private WebSettings webSettings;
	private JiuZhangSource jiuZhangSource;

	private View backView, rightView;
	private TextView titleView;

	private AtomicBoolean loading = new AtomicBoolean(false);
	private long pageStartTime;

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Network images are unblocked once progress reaches 100, so any blocking set on these
			// settings is lifted when the page completes.
			if (newProgress >= 100) {
				webSettings.setBlockNetworkImage(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (TextUtils.isEmpty(title)) {
				title = shopTitle;
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, final String alertText, JsResult result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						ConfirmDialog dialog = new ConfirmDialog(activity);
						dialog.setMessage(alertText);
						dialog.show();
					}
				}
			});
			result.confirm();
			return true;
		}
	};

	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
			Logger.log("WebURL", weburl);
			Bundle bundle = new Bundle();
			bundle.putString("linkId", String.valueOf(linkId));
			bundle.putString("source", source);
			bundle.putSerializable("jiuZhangSource", jiuZhangSource);
			if (UrlRouter.openUrl(activity, weburl, url, bundle)) {
				return true;
			}
			Uri uri = Uri.parse(weburl);
			webView.loadUrl(uri.toString());
			TrackHelper.trackWebView(webView);
			// Resetting here means the next onPageFinished measures the load time of this
			// navigation only.
			pageStartTime = System.currentTimeMillis();
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = webView.getTitle();
			if (TextUtils.isEmpty(title) || (url != null && url.endsWith(title))) {
				title = shopTitle;
			}
			long loadTime = System.currentTimeMillis() - pageStartTime;
			MonitorHelper.reportWebViewTimeout(pageStartTime, loadTime, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This reports the fragment's own starting url, not failingUrl.
			MonitorHelper.reportHttpError(null, WebViewFragment.this.url, String.valueOf(errorCode));
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			if (errorResponse != null) {
				// 上报H5页面加载失败
				MonitorHelper.reportHttpError(null, url, String.valueOf(errorResponse.getStatusCode()));
			}
		}
	};

	/**
	 * The argument keys must match the ones initArguments reads back.
	 */
	public static WebViewFragment newInstance(int shopType, String url, String title) {
		Bundle args = new Bundle();
		args.putInt("shopType", shopType);
		args.putString("url", url);
		args.putString("shop_title", title);
		WebViewFragment f = new WebViewFragment();
		f.setArguments(args);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		// Order matters: setupWebView needs the views from bindViews and the URL that
		// initArguments has already rebuilt.
		bindViews(v);
		initArguments();
		setupWebView();
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void bindViews(View view) {
		backView = view.findViewById(R.id.title_back);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		rightView = view.findViewById(R.id.title_right);
		webView = (X5WebView) view.findViewById(R.id.web_view);
		webSettings = webView.getSettings();
	}

	private void initArguments() {
		searchKeywords = new String[]{
				getString(R.string.jiujiu_click_wine_search_page_search_button),
				getString(R.string.jiujiu_click_grape_search_page_search_button),
				getString(R.string.jiujiu_click_foreign_search_page_search_button)};
		shopType = getArguments().getInt("shopType");
		url = getArguments().getString("url");
		shopTitle = getArguments().getString("shop_title");
		// For an empty or invalid url the activity is finished and buildUrl is skipped.
		// onCreateView still calls setupWebView afterwards with the unmodified value.
		if (TextUtils.isEmpty(url) || !Util.isValidUrl(url)) {
			activity.finish();
			return;
		}
		buildUrl();
	}

	private void setupWebView() {
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		backView.setVisibility(View.VISIBLE);
		titleView.setText(shopTitle);

		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// setMixedContentMode exists only from API 21, so older devices keep the web view's
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		String ua = webSettings.getUserAgentString();
		// The appended token lets pages recognise the app and its version name.
		ua = ua + " dormenexApp/" + DeviceInfo.getVersionName();
		webSettings.setUserAgentString(ua);

		webView.requestFocus();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		webView.loadUrl(url);
	}

	private void buildUrl() {
		Uri uri = Uri.parse(url).buildUpon()
				.appendQueryParameter("deeplink", "1")
				.appendQueryParameter("netEnv", DeviceInfo.getNetworkType())
				.build();
		if (!TextUtils.isEmpty(url) && url.contains("/mobile/miaoshaWap")
				&& Uri.parse(DefaultHosts.getWapHost()).getHost().equals(uri.getHost())) {
			uri = uri.buildUpon().appendQueryParameter("usertoken", UserSession.getUserCredential()).build();
		}
		if (!TextUtils.isEmpty(url) && url.contains("dynamic/mob01")) {
			uri = uri.buildUpon().appendQueryParameter("flag", "android").build();
		}
		Uri uriResult;
		// suptwebp is 1 only when both the server config and the OS allow webp. Otherwise it is 2.
		if (isWebpSupported() && WebpUrlHelper.isOsWebpSupported()) {
			uriResult = uri.buildUpon().appendQueryParameter("suptwebp", "1").build();//webp格式
		} else {
			uriResult = uri.buildUpon().appendQueryParameter("suptwebp", "2").build();
		}
		url = uriResult.toString();
	}

	private boolean isWebpSupported() {
		ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mSupportWebp;
		// With no webp entry in the config, webp counts as enabled.
		if (config != null) {
			return config.isEnable();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		WineActiveSearchActivity.SearchSourceInfo sourceInfo;
		switch (v.getId()) {
			case R.id.title_back:
				activity.finish();
				break;
			case R.id.title_right:
				sourceInfo = new WineActiveSearchActivity.SearchSourceInfo();
				sourceInfo.mSearchEventId = "spirit_search_textbox";
				sourceInfo.mSearchHotEventId = "spirit_search_hot";
				sourceInfo.mSearchRecentEventId = "spirit_search_recent";
				Navigator.openSearch(activity, shopType, sourceInfo, shopTitle);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Default clients replace ours before teardown, so late callbacks no longer reach handlers
		// that touch webView, which is nulled below.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		try {
			// Each teardown step sits in its own try, so a failure while blanking the page still
			// lets destroy and removeAllViews run.
			webView.loadData("", "text/html", "utf-8");
		} catch (Throwable e) {
			//ignore
		}
		try {
			webView.destroy();
		} catch (Throwable e) {
			//ignore
		}
		webView.removeAllViews();
		webView = null;
	}

	@Override
	public String getPageName() {
		return "";
	}
}
