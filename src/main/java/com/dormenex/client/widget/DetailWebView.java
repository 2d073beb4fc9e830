/*
 * WebView subclass that sets up page settings and measures page loads for monitoring. Every load
 * method and each in-page navigation stamp lastLoadTime. internalWebViewClient, installed once in
 * initSettings, reports the elapsed time when a page finishes and reports load and HTTP errors
 * through MonitorHelper, then hands each callback to an optional custom client. Callers add
 * behaviour through setCustomWebViewClient; calling setWebViewClient directly would replace the
 * internal client and its reporting.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.WebViewHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class DetailWebView extends X5WebView {

    /**
     * Start of the current load in epoch milliseconds; onPageFinished subtracts it, so a load
     * stamped at 1,000 and finished at 3,500 reports 2,500 ms.
     */
    private long lastLoadTime;
    private String currentUrl;
    private WebViewClient customWebViewClient;
    /**
     * A field initializer, so it already exists when initSettings runs in the constructor.
     */
    private WebViewClient internalWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation inside the page restarts the timing, so the next onPageFinished measures
            // from that navigation, not from the first loadUrl.
            lastLoadTime = System.currentTimeMillis();

            boolean override = false;
            if (customWebViewClient != null) {
                override = customWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            // The custom client can only claim a URL; if it returns false or is unset, the default
            // WebViewClient decision applies.
            return override ? true: super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Layout params are reset to match the parent on every finished page, before the
            // custom client runs.
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }

            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastLoadTime;

            MonitorHelper.reportWebViewTimeout(lastLoadTime, timeDiff, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //监控接口网络错误
            MonitorHelper.reportHttpError(null, getUrl(), String.valueOf(errorCode));

            // The error is reported before delegation, whether or not a custom client is set; the
            // reported URL is the view's current one, not failingUrl.
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // A null response is not reported, but it is still passed to the custom client.
            if (errorResponse != null) {
                //监控接口网络错误
                MonitorHelper.reportHttpError(null, getUrl(), String.valueOf(errorResponse.getStatusCode()));
            }

            if (customWebViewClient != null) {
                customWebViewClient.onReceivedHttpError(view, request, errorResponse);
            }
        }
    };


    public DetailWebView(Context context) {
        super(context);
        initSettings();
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public void setCustomWebViewClient(WebViewClient client) {
        this.customWebViewClient = client;
    }

    @Override
    public void loadUrl(String url) {
        lastLoadTime = System.currentTimeMillis();
        // currentUrl is set only by the two loadUrl variants; loadData and loadDataWithBaseURL
        // stamp the time but leave it unchanged.
        currentUrl = url;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        lastLoadTime = System.currentTimeMillis();
        currentUrl = url;
        super.loadUrl(url, headers);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        lastLoadTime = System.currentTimeMillis();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        lastLoadTime = System.currentTimeMillis();
        super.loadData(data, mimeType, encoding);
    }

    private void initSettings() {
        // Each instance enables JavaScript, DOM storage, a wide viewport fitted to the screen
        // width, and windows opened by script.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //适配 5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http images and media but not http scripts. The setting exists
            // only from API 21, hence the check.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebViewHelper.setUserAgent(getSettings());

        setWebChromeClient(new WebChromeClient());
        // Installing the internal client here is what makes the timing and error reports work; a
        // fresh WebChromeClient is set alongside it.
        setWebViewClient(internalWebViewClient);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
