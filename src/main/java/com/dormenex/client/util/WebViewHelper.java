/*
 * Prepares the X5 web view for the shop's pages: a cookie sync that adds the user's token, cookie
 * clearing, and a user agent carrying app tags. The webp and YmFenXiang switches read
 * ConfigManager's config and treat a missing entry as on.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.os.Build;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

public class WebViewHelper {

    public static void syncCookies(X5WebView webView, Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0+ a null web view ends the call here, before the token is written or synced.
            if (webView == null) return;
            // Android 5.0+ 默认情况下WebView禁止了第三方cookie的使用
            // 因此添加此行，让WebView使用第三方cookie
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        // 已登录时写入token
        if (UserSession.isLoggedIn()) {
            // Set for the .shop.example domain, so the token goes with requests to that domain and
            // its subdomains.
            cookieManager.setCookie(".shop.example", "token=" + UserSession.getUserCredential());
        }

        // 5.0+需使用sync, 4.x使用flush
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 清除所有Cookie
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();

        // 5.0+需使用sync, 4.x使用flush
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /**
     *设置UserAgent用于给H5识别app
     * @param settings
     */
    public static void setUserAgent(WebSettings settings) {
        if(null!=settings){
            String originUa = settings.getUserAgentString();
            String appTag = getAppUserAgentTag();
            String from = "from/ANDROID";
            // app是否支持webp
            String supportWebP = "suptwebp/"+getWebpFlag();

            String netEnv = "netEnv/"+ DeviceInfo.getNetworkType();

            String oadzApp = "oadzApp";
            // Appends five space-separated tokens to the existing agent, e.g. "<ua>
            // shopApp/<version> from/ANDROID suptwebp/1 netEnv/<type> oadzApp".
            settings.setUserAgentString(String.format(originUa + " %s %s %s %s %s", appTag, from,supportWebP,netEnv,oadzApp));
        }
    }

    /**
     * 获取appUserAgentTag
     * @return
     */
    public static String getAppUserAgentTag(){
        String appTag = "shopApp/" + DeviceInfo.getVersionName();
        return appTag;
    }

    /**
     * 获取webp支持标志
     * @return
     */
    public static String getWebpFlag(){
        // Returns "1" only when the config switch is on (or absent) and the OS check passes;
        // otherwise "2".
        return (isWebpSupported()&&WebpUrlHelper.isOsWebpSupported())?"1":"2";
    }

    /**
     * 是否打开webp开关
     * @return
     */
    private static boolean isWebpSupported() {
        ConfigResult.JXConfigInfo switchWebp = ConfigManager.getConfig().mSupportWebp;
        // A missing switch counts as enabled, so webp is on by default.
        return  switchWebp == null || switchWebp.isEnable();
    }

    /**
     * 是否打开YmFenXiang开关
     * @return
     */
    public static boolean isYmFenXiangEnabled() {
        ConfigResult.JXConfigInfo enable = ConfigManager.getConfig().mYmFenXiang;
        // Same rule as the webp switch: absent config means enabled.
        return enable == null || enable.isEnable();
    }

    public static String getWebUrl(X5WebView mWebView) {
       // Returns an empty string instead of failing when no web view is given; getWebTitle does
       // the same.
       return mWebView != null ? mWebView.getUrl() : "";
    }

    public static String getWebTitle(X5WebView mWebView) {
        return mWebView != null ? mWebView.getTitle() : "";
    }



}
