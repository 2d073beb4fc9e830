/*
 * Hosts a full-screen web page whose address comes from the "url" intent extra, and closes at once
 * when that address is empty or fails the URL check. onCreate picks a layout, reads the extras,
 * then configures the settings and installs the chrome client, view client and download listener
 * before loading the page. The two clients share the title fallback and the pageStartTime stamp:
 * each allowed navigation sets the stamp, and page finish reports the elapsed time to the monitor.
 * Back navigation walks the page history before closing, and onDestroy detaches the callbacks
 * before destroying the view.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;
import com.tencent.open.utils.Util;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renrovel.apptrack.TrackHelper;

public class WebViewOnlineActivity extends BaseActivity implements View.OnClickListener {

    private X5WebView webView;

    // 当前浏览器的标题
    private TextView titleView;
    private View backButton;
    private ImageView titleRightIcon;
    private String url;
    /**
     * Taken from the view in findViews. The chrome client writes to it, so it must be set before
     * any page loads.
     */
    private WebSettings webSettings;
    /**
     * Fallback title from the "title" extra, used whenever the page gives none. It may be null.
     */
    private String title;
    /**
     * Stamped in onCreate and on each navigation that is let through. onPageFinished subtracts it
     * to get the load time.
     */
    private long pageStartTime;
    private View titleBar;

    private WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * 页面加载时的进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Turns network images back on once progress reaches 100, in case anything blocked
            // them while loading.
            if (newProgress >= 100) {
                webSettings.setBlockNetworkImage(false);
            }
        }

        /**
         * 获取Web页中的标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The parameter shadows the field, so the fallback is read through the outer instance.
            if (TextUtils.isEmpty(title)) {
                title = WebViewOnlineActivity.this.title;
            }
            titleView.setText(title);
        }

        /**
         * 支持web页的alert弹出框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String
                message, JsResult result) {
            // The dialog is built on the UI thread and skipped if the activity is closing.
            // result.confirm() runs right away, so the page's script resumes without waiting for
            // the user. Returning true stops the engine from showing its own alert.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                        confirmDialog.setMessage(message);
                        confirmDialog.show();
                    }
                }
            });
            result.confirm();
            return true;
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * 页面开始加载执行
         *
         * @param url  当前加载的页面URL
         */
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            titleRightIcon.setVisibility(View.GONE);
        }

        /***
         * 视图的跳转作用
         * @return 返回值为 true 页面禁止跳转 ，返回值为false允许跳转<br/>
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Logger.log("WebURL", url);
            // URLs with this custom scheme are swallowed: returning true cancels the load, and
            // nothing else handles them. Every other URL loads in this view and restarts the load
            // timer.
            if (url != null && url.startsWith("huajiao://")) {
                return true;
            }
            pageStartTime = System.currentTimeMillis();
            return false;
        }

        /**
         * 页面加载完成
         */
        @Override
        public void onPageFinished(final WebView view, String url) {
            String finishedTitle = webView.getTitle();
            // An empty title is replaced by the extra's title. So is a title the URL ends with,
            // such as the engine reporting the address itself.
            if (TextUtils.isEmpty(finishedTitle)) {
                //为空
                finishedTitle = title;
            } else if (url != null && url.endsWith(finishedTitle)) {
                //一样肯定有问题
                finishedTitle = title;
            }
            titleView.setText(finishedTitle);

            // Example: a navigation stamped at 1000 ms that finishes at 3500 ms reports a load
            // time of 2500 ms.
            long loadTime = System.currentTimeMillis() - pageStartTime;
            MonitorHelper.reportWebViewTimeout(pageStartTime, loadTime, url);
        }

        // 错误处理
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks report against the activity's url field rather than the failing
            // request, passing the code as a string.
            MonitorHelper.reportHttpError(null, url, String.valueOf(errorCode));
        }

        // 错误处理
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
            if (errorResponse != null) {
                MonitorHelper.reportHttpError(null, url, String.valueOf(errorResponse.getStatusCode()));
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL. When no such
            // app exists, the URL is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.log("WebURL", url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "noTitle" extra selects the layout. Both layouts must provide every id looked up in
        // findViews.
        if (getIntent().getBooleanExtra("noTitle", false)) {
            setContentView(R.layout.activity_webview_notitle);
        } else setContentView(R.layout.activity_webview);
        findViews();
        readExtras();
        // readExtras calls finish() on a bad URL but still returns normally, so this check keeps
        // setupWebView from loading it.
        if (isFinishing()) {
            return;
        }
        setupWebView();

        pageStartTime = System.currentTimeMillis();
    }

    private void findViews() {
        backButton = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_view);
        titleBar = findViewById(android.support.v4.R.id.title);
        titleRightIcon = (ImageView) findViewById(R.id.title_right);

        webView = (X5WebView) findViewById(R.id.web_view);
        webSettings = webView.getSettings();
    }

    private void readExtras() {
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) || !Util.isValidUrl(url)) {
            finish();
        }
        title = getIntent().getStringExtra("title");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.GONE);
        titleView.setText(R.string.webview_loading_title);

        // Consumes every touch on the title bar so that none fall through to the views beneath it.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        webSettings.setBlockNetworkImage(false);//解决图片不显示
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setDomStorageEnabled(true);//开启DOM缓存，关闭的话H5自身的一些操作将无效
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Local file access is off, so pages cannot read files through file URLs.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置是都支持http和https混合加载
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.requestFocus();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.loadUrl(url);
        TrackHelper.trackWebView(webView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // The title bar's back button acts like the system back key below: it steps back
            // through page history first, then closes the activity.
            if (webView.canGoBack()) {
                //页面会返回，进行拦截
                goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            //页面会返回，进行拦截
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void goBack() {
        webView.goBack();
        // The title is re-read after goBack and falls back to the extra's title when empty.
        String title = webView.getTitle();
        if (TextUtils.isEmpty(title)) title = this.title;
        titleView.setText(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the view suspend and restart its own work along with
        // the activity.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onPause();
    }

    /**
     * 继续执行
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blank clients replace the activity's callbacks so that late events during teardown no
        // longer reach its views or fields. The empty-page load and the destroy call are each
        // guarded, so a failure in one still lets the rest run.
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
        webView = null;
    }

    @Override
    protected String getPageName() {
        // Reports the page currently shown rather than a fixed name.
        return webView.getUrl();
    }
}
