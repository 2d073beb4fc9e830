/*
 * Hosts a Tencent X5 web view that loads a URL from the launching Intent, adds query parameters to
 * it before the first load, and lets page JavaScript reach native cart, payment, address, login,
 * alert and share actions through an object registered as "cart". onCreate registers four EventBus
 * observers, picks a layout and reads the extras, and stops before web view setup if the URL extra
 * is missing or invalid; onDestroy unregisters the same four observers and tears the view down.
 * The volatile bridgeAllowed flag is recomputed from the host of each page as it starts, and nine
 * of the thirteen bridge methods return early unless it is true. Sharing flows from an injected
 * getShareData() call, or a 400 ms fallback in run() keyed on shareFetched, through a background
 * bitmap load into a ShareDialog.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.WapCallShareInfo;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.PaymentResult;
import com.dormenex.client.observer.bean.ResultMessage;
import com.dormenex.client.observer.bean.TextHolder;
import com.dormenex.client.observer.bean.UnreadCount;
import com.dormenex.client.util.ActivityHolder;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.UrlRouter;
import com.dormenex.client.util.WapCallHandler;
import com.dormenex.client.util.host.DefaultHosts;
import com.dormenex.client.util.WebViewHelper;
import com.dormenex.client.util.WebViewBridge;
import com.dormenex.client.widget.ShareDialog;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.tencent.open.utils.Util;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, Runnable {

    /**
     * Boolean Intent extra; when true, onCreate inflates the layout without a title instead of the
     * normal one.
     */
    public static final String NO_TITLE_TAG = "noTitle";

    public static final String URL_TAG = "url";

    /**
     * Boolean Intent extra; when true, readExtras hides the native title bar, while the title
     * views are still wired up.
     */
    public static final String HIDE_NATIVE_TITLE_TAG = "HIDE_NATIVE_TITLE_FLAG";

    /**
     * Boolean Intent extra that defaults to true when absent; isShareEnabled also requires a
     * WebViewHelper switch before the share button can appear.
     */
    public static final String KEY_SHOW_SHARE_BTN = "showShareBtn";

    /**
     * Used two ways: as a plain substring test in shouldOverrideUrlLoading and as an exact or
     * dot-suffix host match in isTrustedUrl.
     */
    public static final String DORMENEX_PREFIX_URL = "dormenex.com";

    /**
     * Set by both share bridge methods and read by run(), so the delayed default share is skipped
     * when the page has supplied its own share data.
     */
    private AtomicBoolean shareFetched = new AtomicBoolean(false);

    /**
     * When the URL contains this path, buildTargetUrl appends
     * DYNAMIC_PAGE_HIDE_FLAG=DYNAMIC_PAGE_HIDE_VALUE.
     */
    public static final String DYNAMIC_PAGE_HIDE_KEY = "dynamic/mob01";

    public static final String DYNAMIC_PAGE_HIDE_FLAG = "flag";

    public static final String DYNAMIC_PAGE_HIDE_VALUE = "android";

    /**
     * Passed to the image chooser launch and matched in onActivityResult, so chooser results are
     * told apart from share channel results.
     */
    private static final int FILE_CHOOSER_ACTIVITY_REQUEST_CODE = 10000;

    protected ShareChannel shareHandler;

    private X5WebView      webView;

    private WebSettings      webSettings;

    private TextView         titleText;

    private ImageView        rightShareButton;

    private LinearLayout     closeLayout;

    private View             backButton;

    private View             titleBar;

    /**
     * The URL as actually loaded, after buildTargetUrl adds parameters; the observers and the
     * routing call reload or refer to this value.
     */
    private String           url;

    /**
     * The raw URL extra, before any parameters are added; finishListener compares event text
     * against this, not against url.
     */
    private String           originalUrl;

    /**
     * Single-Uri callback stored by the older openFileChooser overloads; cleared after one result
     * is delivered.
     */
    private ValueCallback<Uri>   fileCallback;

    /**
     * Array callback stored by onShowFileChooser; when both are set, onActivityResult serves this
     * one first.
     */
    private ValueCallback<Uri[]> fileCallbackArray;

    /**
     * <p>页面名称</p>
     */
    protected String pageName;

    private WapCallHandler webViewHelper;

    /**
     * 是否显示分享按钮
     */
    private boolean shareEnabled;

    private String           defaultTitle;

    /**
     * Start time for the load cost that onPageFinished reports; it is set in onCreate and each
     * time shouldOverrideUrlLoading declines to route a URL, not when a page starts.
     */
    private long lastLoadTime;

    /**
     * Set just before a reload triggered by an UnreadCount event; the next history update clears
     * the back stack once and then turns the flag off.
     */
    private boolean reloadPending;

    /**
     * Volatile because WebViewClient callbacks write it while the JavaScript bridge methods read
     * it from another thread.
     */
    private volatile boolean bridgeAllowed;

    /**jiuZhang埋点参数**/
    private JiuZhangSource jiuZhangSource;

    /**
     * Reloads the current url only when an UnreadCount event carries exactly 1; null events and
     * other counts are ignored.
     */
    private TypedObserver<UnreadCount> loadUrlListener = new TypedObserver<UnreadCount>() {

        @Override
        public void notify(UnreadCount event) {
            if (event == null) {
                return;
            }

            if (event.unreadCount == 1) {
                // WebView methods must be called on the UI thread, so the reload is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadPending = true;
                        webView.loadUrl(url);
                    }
                });
            }
        }

        @Override
        public Class<UnreadCount> getType() {
            return UnreadCount.class;
        }
    };

    /**
     * On a ResultMessage with resultCode 1, loads the URL carried in resultMessage, or reloads url
     * when that field is null; other codes do nothing.
     */
    private TypedObserver<ResultMessage> pintuanPayListener = new TypedObserver<ResultMessage>() {
        @Override
        public void notify(final ResultMessage pintuanPayResult) {
            if (pintuanPayResult == null) {
                return;
            }
            //支付成功
            if (pintuanPayResult.resultCode == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String paySuccessUrl = pintuanPayResult.resultMessage;
                        if (paySuccessUrl != null) {
                            webView.loadUrl(paySuccessUrl);
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        }

        @Override
        public Class<ResultMessage> getType() {
            return ResultMessage.class;
        }
    };

    /**
     * After a LoginStateEvent with state 1, copies cookies into the web view before reloading, so
     * the reloaded page sees the logged-in session.
     */
    private TypedObserver<LoginStateEvent> cartRefreshListener = new TypedObserver<LoginStateEvent>() {

        @Override
        public void notify(LoginStateEvent event) {
            // 同步Cookie并刷新页面
            if (event != null && 1 == event.state) {
                WebViewHelper.syncCookies(webView, AppContext.getInstance());
                if (webView != null) {
                    webView.reload();
                }
            }
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    /**
     * Closes this screen when a TextHolder event names the same raw URL this screen was opened
     * with; an empty text never matches.
     */
    private TypedObserver<TextHolder> finishListener = new TypedObserver<TextHolder>() {
        @Override
        public void notify(TextHolder textHolder) {
            // 页面跳转到相同url，就finish自己
            if (textHolder != null && !TextUtils.isEmpty(textHolder.text) && textHolder.text.equals(originalUrl)) {
                finish();
            }
        }

        @Override
        public Class<TextHolder> getType() {
            return TextHolder.class;
        }
    };

    private WebViewBridge nativeNavigator;

    private WebChromeClient chromeClient = new WebChromeClient() {
        // Progress from the previous callback, used to detect the first arrival at 100.
        private int mLastProgress = 0;

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Runs once per climb to 100: for progress reports of 60, 100, 100 only the first 100
            // passes, because mLastProgress already holds 100 for the second.
            if (newProgress >= 100 && mLastProgress != newProgress) {
                mLastProgress = newProgress;
                webSettings.setBlockNetworkImage(false);
                // Re-evaluates the share button for the finished page and runs any action the
                // WapCallHandler left pending.
                shareIsVisible(view.getUrl(), webViewHelper.pendingAction);
            }
            mLastProgress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty page title falls back to the Intent "title" extra, which may itself be
            // null.
            String showTitle = TextUtils.isEmpty(title) ? defaultTitle : title;
            titleText.setText(showTitle);
        }

        // Shows the alert text in a native ConfirmDialog unless the activity is finishing;
        // returning true stops the web view from showing its own alert.
        @Override
        public boolean onJsAlert(WebView webView, String s, final String message, JsResult jsResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setMessage(message);
                        dialog.show();
                    }
                }
            });
            // The JavaScript result is confirmed at once, so the page carries on without waiting
            // for the user to close the dialog.
            jsResult.confirm();
            return true;
        }

        // The openFileChooser overloads match different older web view versions; all of them store
        // the single-Uri callback and open the same image chooser.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

        // Returning true tells the web view that filePathCallback will be answered, which
        // onActivityResult does through handleFileChooserResult.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            openImageChooser();
            return true;
        }
    };

    /**
     * Asks any app that can open content for one image; the pick comes back to onActivityResult
     * under FILE_CHOOSER_ACTIVITY_REQUEST_CODE.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Sets the share button's visibility for the given page URL and, only when sharing is enabled,
     * runs the pending action; the url argument is read without a null check.
     */
    public void shareIsVisible(String url,Runnable runnable) {
        if (!isShareEnabled()) {
            rightShareButton.setVisibility(View.GONE);
        } else {

            rightShareButton.setVisibility(View.VISIBLE);
            // On the pintuan host the button stays hidden except on three paths: a URL containing
            // the goods/detail path shows it, while a list page on the same host hides it.
            if (url.contains("pintuan.dormenex.com")) {
                rightShareButton.setVisibility(View.GONE);

                if (url.contains("pintuan.dormenex.com/?deeplink") || url.contains("pintuan.dormenex.com/goods/detail") || url
                        .contains("pintuan.dormenex.com/order/detail")) {
                    rightShareButton.setVisibility(View.VISIBLE);
                }
            }
            // The pending action is cleared before it runs, so a second progress-complete pass
            // cannot run it again.
            if(runnable!=null) {
                webViewHelper.pendingAction = null;
                runnable.run();
            }
        }
    }

    /**
     * No-op when the share view was never found.
     */
    public void setRightShareBtnVisible(boolean visible) {
        if (rightShareButton != null) {
            CommonUtils.setVisibilityAll(visible, rightShareButton);
        }
    }

    private WebViewClient webClient = new WebViewClient() {

        // Clearing history here, rather than when the reload is requested, removes the entries
        // that existed before the reload once the new page is recorded.
        @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (reloadPending) {
                reloadPending = !reloadPending;
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            // Recomputed for every navigation, so the bridge methods are gated on the page now
            // loading and not on the first URL.
            bridgeAllowed = isTrustedUrl(s);
            // The share button is hidden until onProgressChanged reaches 100 and shareIsVisible
            // decides again.
            rightShareButton.setVisibility(View.GONE);
        }

        @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load rather than proceeding.
            sslErrorHandler.cancel();
        }

        // Hands tel: links to the dialer through ACTION_VIEW; if starting that activity throws,
        // the URL is still reported as handled so the web view does not try to load it.
        public boolean interceptScheme(WebView view, String url) {
            try {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                    return true;
                }
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        // Tries native routing first, passing linkId, source and jiuZhangSource as extras; an
        // unrouted URL that contains the DORMENEX_PREFIX_URL host is reloaded with deeplink=1
        // appended, and any other URL is left to the web view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (interceptScheme(view, url)) {
                return true;
            }
            Logger.info("WebURL",url);
            Bundle extras = new Bundle();
            extras.putString("linkId", String.valueOf(linkId));
            extras.putString("source", source);
            extras.putSerializable("jiuZhangSource", jiuZhangSource);
            boolean outcome = UrlRouter.openUrl(activity, url, WebViewActivity.this.url, extras);
            if (!outcome) {

                if (!TextUtils.isEmpty(url) && url.contains(DORMENEX_PREFIX_URL)) {
                    // For example a link to a path on a subdomain of that host is reloaded as the
                    // same URL with ?deeplink=1 added, or &deeplink=1 if it already has a query.
                    Uri targeUri = Uri.parse(url).buildUpon().appendQueryParameter("deeplink", "1").build();

                    webView.loadUrl(targeUri.toString());

                    lastLoadTime = System.currentTimeMillis();

                    // Returning true matters here because this method has already started the load
                    // itself.
                    return true;
                } else {
                   lastLoadTime = System.currentTimeMillis();
                    return false;
                }

            } else {
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView webView, String currentUrl) {
            // The title is read back from the web view, not from the callback, and is replaced by
            // defaultTitle when empty or when the page URL ends with it.
            String title = WebViewHelper.getWebTitle(WebViewActivity.this.webView);
            String showTitle;
            if (!TextUtils.isEmpty(title) && !(currentUrl != null && currentUrl.endsWith(title))) {
                showTitle = title;
            } else {
                showTitle = defaultTitle;
            }
            titleText.setText(showTitle);

            // Cost runs from the last lastLoadTime stamp to now, so it includes time spent before
            // the page started loading.
            long cost = System.currentTimeMillis()- lastLoadTime;
            MonitorHelper.reportWebViewTimeout(lastLoadTime, cost, currentUrl);

        }

        @Override public void onReceivedError(WebView webView, int statusCode, String str, String url) {

            // Reports the activity's loaded url rather than the URL passed with the failure.
            MonitorHelper.reportHttpError(null,WebViewActivity.this.url,String.valueOf(statusCode));

        }

        @Override public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            // HTTP errors are reported only when the response object is present, with its status
            // code.
            if(webResourceResponse!=null) {
                MonitorHelper.reportHttpError(null, WebViewActivity.this.url, String.valueOf(webResourceResponse.getStatusCode()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers are registered before readExtras can finish the activity; onDestroy
        // unregisters them in either case.
        EventBus.register(loadUrlListener);
        EventBus.register(pintuanPayListener);
        EventBus.register(cartRefreshListener);
        EventBus.register(finishListener);

        if (getIntent().getBooleanExtra(NO_TITLE_TAG, false)) {
            setContentView(R.layout.activity_webview_notitle);
        } else {
            setContentView(R.layout.activity_webview);
        }
        findViews();
        readExtras();
        // readExtras calls finish() for a missing or invalid URL, and this return then skips web
        // view setup and the analytics event.
        if (isFinishing()) {
            return;
        }
        setupWebView();
        // The active_link event is logged only for a positive linkId.
        if (linkId > 0) {
            AnalyticsHelper.onEventWithLabel("active_link", String.valueOf(linkId));
        }
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Looks up the same view ids whichever layout onCreate chose; webSettings is kept so the
     * chrome client can change image blocking later.
     */
    private void findViews() {
        backButton = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleBar = findViewById(R.id.title);
        rightShareButton = (ImageView) findViewById(R.id.title_right);
        rightShareButton.setOnClickListener(this);
        closeLayout = (LinearLayout) findViewById(R.id.title_close_layout);
        webView = (X5WebView) findViewById(R.id.web_view);
        webSettings = webView.getSettings();
    }

    private void readExtras() {

        if (getIntent().getBooleanExtra(HIDE_NATIVE_TITLE_TAG, false)) {
            titleBar.setVisibility(View.GONE);
        }

        originalUrl = getIntent().getStringExtra(URL_TAG);
        url = originalUrl;
        // An empty URL or one that Util.isValidUrl rejects ends the screen before any parameters
        // are added.
        if (TextUtils.isEmpty(url) || !Util.isValidUrl(url)) {
            finish();
            return;
        }

        // Must run after url is copied from originalUrl, since it rewrites url in place and leaves
        // originalUrl raw.
        buildTargetUrl();
        defaultTitle = getIntent().getStringExtra("title");
        shareEnabled = getIntent().getBooleanExtra(KEY_SHOW_SHARE_BTN, true);
        source = getIntent().getStringExtra("source");
        pageName = getIntent().getStringExtra("pageName");
        jiuZhangSource = (JiuZhangSource) getIntent().getSerializableExtra("jiuZhangSource");
    }

    private void buildTargetUrl() {

        // Appends parameters in a fixed order: the WebViewBridge.appendUserId result first, then
        // deeplink=1 and netEnv, then usertoken, the dynamic flag and suptwebp when their
        // conditions hold.
        Uri originalUri = Uri.parse(url);
        Uri tempUri = WebViewBridge.appendUserId(originalUri);
        Uri targeUri = tempUri.buildUpon().appendQueryParameter("deeplink", "1").
                        appendQueryParameter("netEnv",DeviceInfo.getNetworkType()).build();

        // The user token is added only on seckill pages whose host isTrustedUrl accepts, so it is
        // not put into URLs for other hosts.
        if(!TextUtils.isEmpty(url)&&url.contains("/mobile/miaoshaWap")&&isTrustedUrl(url)) {
            targeUri = targeUri.buildUpon().appendQueryParameter("usertoken", UserSession.getUserCredential()).build();
        }

        if (!TextUtils.isEmpty(url) && url.contains(DYNAMIC_PAGE_HIDE_KEY)) {
            targeUri =
                    targeUri.buildUpon().appendQueryParameter(DYNAMIC_PAGE_HIDE_FLAG, DYNAMIC_PAGE_HIDE_VALUE).build();
        }

        //加入当前webp支持情况
        if(!getIntent().getBooleanExtra("noHandUrl",false)) {
            // The webp parameter is added unless the Intent carries noHandUrl=true.
            targeUri = targeUri.buildUpon().appendQueryParameter("suptwebp", WebViewHelper.getWebpFlag()).build();
        }

        url = targeUri.toString();
    }

    /**
     * Sets up the title bar and web view and then loads url; the clients and the JavaScript bridge
     * are attached before loadUrl so the first page already has them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.webview_loading_title);
        closeLayout.setOnClickListener(this);
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 防止点击事件穿透
                return true;
            }
        });
        // Image blocking is turned off here, and onProgressChanged turns it off again when a page
        // finishes.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Mixed content compatibility mode exists from Lollipop on, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewHelper.setUserAgent(webSettings);
        webView.requestFocus();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        nativeNavigator = new WebViewBridge(this,webView);
        nativeNavigator.onResume();

        webViewHelper = new WapCallHandler(this,webView);
        webViewHelper.release();

        // The bridge object gets the decorated url but does not keep it; it holds the activity
        // weakly and keeps the two helpers.
        webView.addJavascriptInterface(new JavascriptInterfaceCart(this,url,nativeNavigator,webViewHelper), "cart");

        WebViewHelper.syncCookies(webView, appContext);
        // onPageStarted has not fired yet for the first load, so the flag is set from the
        // decorated URL before loadUrl.
        bridgeAllowed = isTrustedUrl(url);
        webView.loadUrl(url);

        TrackHelper.trackWebView(webView);
    }

    /**
     * Share needs both the Intent extra and WebViewHelper.isYmFenXiangEnabled().
     */
    private boolean isShareEnabled() {
        return shareEnabled && WebViewHelper.isYmFenXiangEnabled();
    }

    /**
     * Accepts a URL when its lowercased host equals the host of DefaultHosts.getWapHost(), equals
     * DORMENEX_PREFIX_URL or ends with a dot plus it, or ends with the listed mall suffix; the dot
     * means a host that only ends in the same letters is rejected, and null, empty or host-less
     * URLs return false.
     */
    private static boolean isTrustedUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // The shop's own pages: its server's host, and its dormenex.com and mall.example hosts.
        return host.equals(Uri.parse(DefaultHosts.getWapHost()).getHost())
                || host.equals(DORMENEX_PREFIX_URL) || host.endsWith("." + DORMENEX_PREFIX_URL)
                || host.endsWith(".mall.example");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the web view along with the activity; the null check covers a screen
        // finished in onCreate before setup.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                if (CommonUtils.isClickAllowed()) {
                    // Asks the page for its share data; the page can answer through the bridge's
                    // getShareData or getSharePintuanData.
                    webView.loadUrl("javascript:getShareData()");
                    // run() fires after 400 ms and shows a default share only if neither bridge
                    // method has set shareFetched by then.
                    webView.postDelayed(this, 400);
                }
                break;

            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.title_close_layout:
                // The pending fallback share is cancelled before closing so it cannot run after
                // finish.
                webView.removeCallbacks(this);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // WebViewBridge gets the first chance to consume back, then web history; only with both
        // exhausted does the screen set a result and close.
        if (nativeNavigator.handleBackUrl()) {
            return;
        }
        if (webView.canGoBack()) {
            goBack();
        } else {
            // If both checks pass, RESULT_OK set below replaces the 1000 result, because the later
            // setResult wins.
            if (webViewHelper.shouldPlayCouponTip()) {
                setResult(1000);
            }
            if ("OrderCommitActivity".equals(pageName)) {
                Logger.error("devtag", ">>>>" + pageName);
                setResult(RESULT_OK);
            }
            // Cancels the pending fallback share so it cannot run after the activity closes.
            webView.removeCallbacks(this);
            super.onBackPressed();
        }
    }

    /**
     * Goes back one page and shows its title, or defaultTitle when the title is empty.
     */
    private void goBack() {
        webView.goBack();
        String title = WebViewHelper.getWebTitle(webView);
        String showTitle = TextUtils.isEmpty(title) ? defaultTitle : title;
        titleText.setText(showTitle);
    }

    /**
     * Loads the share image off the UI thread behind a loading dialog, then opens the share dialog
     * on the UI thread.
     */
    @SuppressLint("NewApi")
    private void prepareShare(final String picUrl, final String shareDes, final String shareUrl, final String shareTitle, final boolean isWxMiniProgramShare) {
        new AsyncTask<String, Integer, Bitmap>() {
            @Override
            protected void onCancelled() {
                dismissLoadingDialog();
                super.onCancelled();
            }

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Bitmap size is only logged; a null bitmap still leads to the share dialog, just
                // without an image.
                if (bitmap != null) {
                    try {
                        Logger.debug("share bitpam size :", "" + bitmap.getByteCount());
                    } catch (Exception e) {
                    }
                }
                dismissLoadingDialog();
                showShareDialog(picUrl, shareDes, shareUrl, shareTitle, bitmap, isWxMiniProgramShare);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // Runs on the AsyncTask worker thread; picUrl arrives as params[0] through
                // execute.
                return ImageDisplayHelper.loadBitmapSync(params[0]);
            }
        }.execute(picUrl);

    }

    /**
     * Fills empty fields with defaults: the app name for the title, a stock description, and the
     * current web view URL for the link.
     */
    private void showShareDialog(final String shareImageUrl, final String shareDes, final String shareUrl, final String shareTitle, Bitmap bitmap, boolean isWxMiniProgramShare) {
        WapCallShareInfo wapShareInfo = new WapCallShareInfo();
        wapShareInfo.shareTitle = TextUtils.isEmpty(shareTitle) ? AppContext.getInstance().getString(R.string.app_name) :
                shareTitle;
        wapShareInfo.shareContext = TextUtils.isEmpty(shareDes) ? AppContext.getInstance().getString(R.string.webview_share_desc) : shareDes;
        wapShareInfo.shareUrl = TextUtils.isEmpty(shareUrl) ? WebViewHelper.getWebUrl(webView) : shareUrl;
        // The picture is scaled to a 120 by 120 thumbnail before it is stored in the share info.
        if (CommonUtils.isNotEmpty(bitmap)) {
            wapShareInfo.mImageBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        }
        wapShareInfo.shareImageUrl = shareImageUrl;
        List<WapCallShareInfo.ShareBean> shareBeans = WapCallShareInfo.handleShareDate(wapShareInfo, wapShareInfo.mImageBitmap);
        share(shareBeans);
    }

    /**
     * Builds and shows the share dialog; a successful share calls triggerDrawChance on the
     * WapCallHandler, while cancel and error do nothing.
     */
    public void share(List<WapCallShareInfo.ShareBean> shareBeans) {
        ShareChannel.ShareListener socializeListener = new ShareChannel.ShareListener() {
            @Override
            public void onSuccess() {
                webViewHelper.triggerDrawChance();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        };
        ShareDialog.Builder builder = new ShareDialog.Builder(this, shareBeans)
                .setShareCallback(socializeListener);

        // The same listener is also stored in ActivityHolder, so results reported through that
        // holder reach this screen.
        ActivityHolder.setShareListener(socializeListener);

        builder.show(new ShareDialog.Builder.Listener() {
                    public void callBackInstance(ShareChannel channel) {
                        // The chosen channel is kept so onActivityResult and onNewIntent can
                        // forward results to it.
                        shareHandler = channel;
                    }
                }
        ).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(loadUrlListener);
        EventBus.unregister(pintuanPayListener);
        EventBus.unregister(cartRefreshListener);
        EventBus.unregister(finishListener);
        // Blank clients replace this screen's clients so late callbacks no longer touch its fields
        // during teardown.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        try {
            // Each teardown step is wrapped on its own, so a failure while clearing the content
            // does not stop destroy().
            webView.loadData("", "text/html", "utf-8");
        } catch (Throwable ignore) {
        }
        try {
            webView.destroy();
        } catch (Throwable ignore) {
        }

        if (nativeNavigator != null) {
            nativeNavigator.onPause();
        }
        if (webViewHelper != null) {
            webViewHelper.reset();
        }

        // The web view is cleared last and the field nulled; getPageName and the listeners hold
        // the only other reads of it.
        webView.removeAllViews();
        webView = null;
    }

    /**
     * Reports the current web URL as the page name for the base class.
     */
    @Override protected String getPageName() {
        return WebViewHelper.getWebUrl(webView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the active share channel first, whatever the request code.
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }

        // Chooser results are handled only when a file callback is waiting; otherwise they are
        // dropped.
        if (requestCode == FILE_CHOOSER_ACTIVITY_REQUEST_CODE && (fileCallback != null || fileCallbackArray != null)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A cancelled pick or missing data gives null, which tells the waiting page
                    // that nothing was chosen.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                    // When both callbacks are set, the array callback is answered and the
                    // single-Uri one is left as it is.
                    if (fileCallbackArray != null) {
                        handleFileChooserResult(requestCode, resultCode, data);
                    } else if (fileCallback != null) {
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_ACTIVITY_REQUEST_CODE) {
            if (fileCallbackArray != null) {

                Uri[] results = null;

                // Anything other than an OK result with data delivers null.
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // With a multi-select result every clip item's URI is collected, for example
                    // three picked images give an array of three.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When the intent also has a data string, that single URI replaces the clip
                    // list.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                // The callback is called exactly once and then cleared, so the page can open the
                // chooser again.
                fileCallbackArray.onReceiveValue(results);
                fileCallbackArray = null;
            }

        }
    }

    /**
     * Forwards new intents to the share channel, which may need them to finish a share.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            shareHandler.onNewIntent(intent);
        }
    }

    /**
     * JavaScript bridge registered as "cart"; it holds the activity weakly so the web view's
     * reference to it does not keep a destroyed activity alive.
     */
    private static class JavascriptInterfaceCart {
        private WeakReference<WebViewActivity> mActivity;

        JavascriptInterfaceCart(WebViewActivity activity, String url,
                                WebViewBridge yyDBHelper, WapCallHandler helper) {
            this.mActivity = new WeakReference<>(activity);
            this.mYYDBHelper = yyDBHelper;
            this.mWebViewHelper = helper;
        }

        /**
         * False when the activity is gone or the current page's host was not accepted in
         * onPageStarted.
         */
        private boolean pageTrusted() {
            WebViewActivity activity = mActivity.get();
            return activity != null && activity.bridgeAllowed;
        }

        /**
         * Adds one unit of the item, parsed with StringUtils.toInt, to the cart; the analytics
         * event is sent only when linkId is positive.
         */
        @JavascriptInterface
        public void addToCart(String mItemId) {
            if (!pageTrusted()) {
                return;
            }
            WebViewActivity activity = mActivity.get();
            if(activity!=null&&activity.linkId>0){
                AnalyticsHelper.onEventWithLabel("add_cart_link",String.valueOf(activity.linkId));

                JiuZhangSource mSource = new JiuZhangSource();
                mSource.mItemId = mItemId;
                mSource.mQuantity = String.valueOf(1);
                StatisticsReporter.trackEvent("addCartItem", mSource);
            }
            ProductPrepareParameter productPrepareParameter = new ProductPrepareParameter();
            productPrepareParameter.addProduct(StringUtils.toInt((Object) mItemId), 1);
            AddToCartRequest request = new AddToCartRequest(productPrepareParameter);

            new ApiRequest<CartNumber>(request).request(new ResultCallback<CartNumber>() {
                @Override public void onUIResult(RootResult<CartNumber> result) {
                    // mSuccess 1 posts the new cart count, any other result shows its error text,
                    // and a network error is ignored.
                    if (result != null && result.mSuccess == 1) {
                        if (result.mData != null) {
                            CommonUtils.postStatusEvent(result.mData.mNumber);//购物车角标更新
                        }
                    } else if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                }

                @Override public void onUIError(int errorCode, String errorMsg) {
                }
            }, CartNumber.class);

        }

        private final WebViewBridge mYYDBHelper;

        private final WapCallHandler mWebViewHelper;

        /**
         * Not gated by pageTrusted; records that the page answered, then shares with the
         * description used as text, with the title and link left empty so showShareDialog falls
         * back to the app name and the current URL.
         */
        @JavascriptInterface
        public void getShareData(final String picUrl, final String shareDes) {
            final WebViewActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.shareFetched.set(true);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("shareDes-->: " + shareDes + " url-->: " + picUrl);

                    // An empty description falls back to the stock share text, and a missing or
                    // non-http picture falls back to the default picture resource.
                    String shareTitle = TextUtils.isEmpty(shareDes) ? AppContext.getInstance().getString(R.string.webview_share_desc) : shareDes;
                    String shareShowImage =
                            TextUtils.isEmpty(picUrl) || !CommonUtils.isHttpUrl(picUrl) ? AppContext.getInstance().getString(
                                    R.string.default_share_picture_add) : picUrl;
                    activity.prepareShare(shareShowImage, shareTitle, "", "", false);

                }
            });
        }

        /**
         * Variant that lets the page supply link, title and text as well; only the picture and
         * text get defaults here, and showShareDialog fills an empty title or link.
         */
        @JavascriptInterface public void getSharePintuanData(
                final String shareUrl, final String shareImageUrl, final String shareTitle,
                final String shareContext
        ) {

            final WebViewActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.shareFetched.set(true);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Called off the UI thread like the other bridge methods, so the dialog work
                    // is posted to the UI thread.
                    String shareDes = TextUtils.isEmpty(shareContext) ? AppContext.getInstance().getString(R.string.webview_share_desc) : shareContext;
                    String linkUrl = shareUrl;
                    String shareShowImage =
                            !TextUtils.isEmpty(shareImageUrl) && CommonUtils.isHttpUrl(shareImageUrl) ? shareImageUrl
                                    : AppContext.getInstance().getString(R.string.default_share_picture_add);
                    activity.prepareShare(shareShowImage, shareDes, linkUrl, shareTitle, false);
                }
            });
        }

        /**
         * Parses the page's JSON into PaymentResult and opens the payment screen with its order
         * number, id and price; unparsable JSON or a released activity does nothing.
         */
        @JavascriptInterface public void startPayCenter(String param) {
            if (!pageTrusted()) {
                return;
            }
            PaymentResult payInfo = JsonUtils.fromJson(param, PaymentResult.class);

            Activity activity = mActivity.get();
            if (payInfo != null && activity != null) {
                Navigator.openPaymentCenter(PaymentCenterActivity.PAY_SOURCE.WEB, activity, payInfo.orderSn, payInfo.orderId, payInfo.payPrice);
            }
        }

        /**
         * Same as startPayCenter, but opens the pintuan payment screen and also passes the URL to
         * load after a successful payment.
         */
        @JavascriptInterface public void startPintuanPayCenter(String param) {
            if (!pageTrusted()) {
                return;
            }
            PaymentResult payInfo = JsonUtils.fromJson(param, PaymentResult.class);
            Activity activity = mActivity.get();
            if (payInfo != null && activity != null) {
                Navigator.openPintuanPaymentCenter(PaymentCenterActivity.PAY_SOURCE.PINTUAN, activity, payInfo.orderSn, payInfo.orderId, payInfo.payPrice, payInfo.pinTuanPaySuccessUrl);
            }
        }

        /**
         * Not gated by pageTrusted; shows the text in a one-button dialog whose button does
         * nothing beyond closing it.
         */
        @JavascriptInterface public void jxAlert(String param) {

            Activity act = mActivity.get();
            if(act!=null){
                ConfirmDialog.showOneButton(mActivity.get(), param, R.string.sure, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                });

            }
        }

        /**
         * Gated by pageTrusted; passes the page's payment parameters straight to
         * WebViewBridge.wxPay.
         */
        @JavascriptInterface public void jxWechatPay(String param){
            if (!pageTrusted()) {
                return;
            }
            mYYDBHelper.wxPay(param);
        }

        @JavascriptInterface public void jxUserInfo(){
            if (!pageTrusted()) {
                return;
            }
            mYYDBHelper.requireLogin();
        }

        /**
         * Not gated by pageTrusted; the message goes directly to WebViewBridge.showDialog.
         */
        @JavascriptInterface public void showTipsAlert(String msg){
            mYYDBHelper.showDialog(msg);
        }

        @JavascriptInterface public void jxAddrestListPage(String id){
            if (!pageTrusted()) {
                return;
            }
            mYYDBHelper.editAddress(id);
        }

        @JavascriptInterface public void jxAddressCreatePage(){
            if (!pageTrusted()) {
                return;
            }
            mYYDBHelper.openAddressList();
        }

        /**
         * Gated by pageTrusted; passes the string to WapCallHandler.storeCloseInfo.
         */
        @JavascriptInterface
        public void jxCloseWebView(String parts){
            if (!pageTrusted()) {
                return;
            }
            mWebViewHelper.storeCloseInfo(parts);
        }

        /** Wap调用部分Native能力 **/
        @JavascriptInterface
        public void jxWapCall(String json){
            // Gated by pageTrusted; the JSON message is passed to WapCallHandler.handleMessage.
            if (!pageTrusted()) {
                return;
            }
            mWebViewHelper.handleMessage(json);
        }
    }

    /**
     * Fallback posted 400 ms after the share button is tapped; it shares the default picture and
     * text only when the page has not reported share data through the bridge.
     */
    @Override
    public void run() {
        if (!shareFetched.get()) {
            prepareShare(AppContext.getInstance().getString(R.string.default_share_picture_add),
                    AppContext.getInstance().getString(R.string.webview_share_desc), "", "", false);
        }
    }

}
