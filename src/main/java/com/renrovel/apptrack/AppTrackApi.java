/*
 * Static facade in which each public method forwards directly to one AppTrack method, sometimes
 * under a different name (for example, setTag calls initWebView, resumeTrack calls
 * countAppOpenByActivity and trackPageParams calls addOrderParams), with no checks of its own. The
 * static initializer hands the five static fields to AppTrack's URL setters once, when the class
 * is first loaded. This class does not pass later changes to those fields on.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

/**
 * AppTrack对外接口类
 *
 */
public class AppTrackApi {
    static String appIdValue = "";
    static String channelValue = "";
    static String userIdValue = "";
    static String deviceIdValue = "";
    static String versionValue = "";
    static {
        AppTrack.setOpenUrl(appIdValue);
        AppTrack.setViewUrl(channelValue);
        AppTrack.setEventUrl(userIdValue);
        AppTrack.setErrorUrl(deviceIdValue);
        AppTrack.setRecoUrl(versionValue);
    }

    public static void setDebugMode(boolean value) {
        AppTrack.setShowLog(value);
    }

    /**
     * start only sets AppTrack.autoClickEnabled, which SZFrameLayout checks before reporting an
     * automatic click.
     */
    public static void start() {
        AppTrack.autoClickEnabled = true;
    }

    public static void setUserId(String userId) {
        AppTrack.setUserId(userId);
    }

    public static void setChannel(String channel) {
        AppTrack.setOzChannel(channel);
    }

    public static void trackEvent(String key, String value) {
        AppTrack.putCustomParam(key, value);
    }

    public static void trackParams(Map<String, String> params) {
        AppTrack.addViewParams(params);
    }

    public static void trackPageParams(Map<String, String> params) {
        AppTrack.addOrderParams(params);
    }

    public static void setTag(Object obj) {
        AppTrack.initWebView(obj);
    }

    public static void sendTracks(TrackEvent trackEvent, Handler handler) {
        AppTrack.initRecoProducts(trackEvent, handler);
    }

    public static void setInterval(long value) {
        AppTrack.setOpenIntervalSecond(value);
    }

    public static void trackActivity(Activity activity) {
        AppTrack.onResume(activity);
    }

    public static void pauseTrack(Activity activity) {
        AppTrack.onPause(activity);
    }

    public static void resumeTrack(Activity activity) {
        AppTrack.countAppOpenByActivity(activity);
    }

    @Deprecated
    public static void trackClick(String pageTopic, String clkObjName, String traceStr) {
        AppTrack.trackView(pageTopic, clkObjName, traceStr);
    }

    public static void trackClickWithParams(String pageName, String clickName) {
        // No extra parameters are sent; the (Map) cast types the null argument for countClick2.
        AppTrack.countClick2(pageName, clickName, (Map) null);
    }

    @Deprecated
    public static void trackClickFull(String pageTopic, String clkObjName, String paramsStr,
                                      String ordermarker, String sFrom) {
        AppTrack.trackClick(pageTopic, clkObjName, paramsStr, ordermarker, sFrom);
    }

    public static void trackPage(String pageName) {
        // Counts a page view with no parameter map, unlike the automatic report in
        // ActivityTracker, which always sends one.
        AppTrack.countView2(pageName, (Map) null);
    }
}
