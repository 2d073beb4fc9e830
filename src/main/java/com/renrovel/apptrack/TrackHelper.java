/*
 * App-side wrapper around AppTrackApi. Most tracking methods first check a remote config flag and
 * return silently when tracking is disabled, then forward their arguments; a missing config block
 * counts as enabled. initTracking sets the session interval, debug mode, user and channel, then
 * records the app open and switches on automatic click capture. trackOrder sends one parameter map
 * per product plus one for the order from a Runnable given to BackgroundExecutor. Two compartment
 * methods fetch a storage-area id and keep it in UserSession, differing in whether they post an
 * event or invoke a callback.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.request.AreaCompartment;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.OrderCommitResult;
import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WineStorehouseResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.widget.X5WebView;
import com.dormenex.log.Logger;

import java.util.HashMap;
import java.util.List;

public class TrackHelper {
    /**
     * 访问
     */
    public static int EVENT_VIEW = 1;
    /**
     * 点击
     */
    public static int EVENT_CLICK = 2;
    /**
     * 曝光
     */
    public static int EVENT_EXPOSE = 3;
    /**
     * 页面名称
     */
    public static int EVENT_PAGE = 4;

    /**
     * 订单成功
     */
    public static int CODE_ORDER = 201;
    /**
     * 商品购买
     */
    public static  int CODE_PRODUCT = 101;

    /**
     * debug模式
     */
    public static boolean debugFlag = false;

    /**
     * Application context taken when the class loads; trackResourceEvent uses it to resolve string
     * resources.
     */
    private static Context appContext=AppContext.getInstance();

    /**
     * Tracking is enabled unless the mNinenineclick config block exists and reports disabled.
     */
    private static boolean isTrackingEnabled() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mNinenineclick;
        if (config == null) {
            return true;
        }
        return config.isEnable();
    }

    /**
     * 初始化埋点跟踪
     * @param context
     */
    public static void initTracking(Activity context) {
        if (!isTrackingEnabled()) {
            return;
        }

        long t = System.currentTimeMillis();

        /** 设置会话保持时间 */
        AppTrackApi.setInterval(30);
        /** 设置调试模式 */
        AppTrackApi.setDebugMode(EnvironmentConfig.overrideEnabled);
        /** 设置用户ID */
        AppTrackApi.setUserId(DeviceInfo.getVersionName());
        /** 设置渠道 */
        AppTrackApi.setChannel(DeviceInfo.getChannel());
        /** 设置activity 并开始记录 */
        AppTrackApi.resumeTrack(context);
        /** 设置自动埋点 */
        AppTrackApi.start();
        /** 设置推送标签值 */
        if (!TextUtils.isEmpty(DeviceInfo.getPushToken())) {
            // The push token is sent as a custom parameter when present; otherwise the same call
            // is made with an empty value, so the parameter is set on every init.
            AppTrackApi.trackEvent("", DeviceInfo.getPushToken());
        } else {
            AppTrackApi.trackEvent("", "");
        }

        Logger.info("JiuJiuClickUtil", "init time :" + (System.currentTimeMillis() - t));

    }

    /**
     * 设置自定义参数
     * @param pageTopic
     */
    public static void trackPage(String pageTopic) {
        if (!isTrackingEnabled()) {
            return;
        }

        // This goes through trackEvent, which calls AppTrack.putCustomParam, rather than counting
        // a view; trackPageName is the method that counts a page view.
        AppTrackApi.trackEvent("", pageTopic);
    }

    /**
     * 记录页面浏览次数
     * @param pageName
     */
    public static void trackPageName(String pageName) {
        if (!isTrackingEnabled()) {
            return;
        }

        AppTrackApi.trackPage(pageName);
    }

    /**
     * 记录点击事件
     * @param pageTopic
     * @param eventName
     * @param eventValue
     */
    public static void trackEventWithParams(String pageTopic, String eventName, String eventValue) {
        if (!isTrackingEnabled()) {
            return;
        }

        AppTrackApi.trackClick(pageTopic, eventName, eventValue);
    }

    /**
     * 记录点击事件
     * @param pageNameRes
     * @param eventNameRes
     */
    public static void trackResourceEvent(int pageNameRes, int eventNameRes) {
        // Both ids are resolved through the application context, and an unknown id makes getString
        // throw Resources.NotFoundException. The call then goes through trackClick, which applies
        // the enabled check.
        trackClick(
                appContext.getString(pageNameRes),
                appContext.getString(eventNameRes));
    }

    /**
     * 记录点击事件
     * @param eventData
     * @param refAdrs
     */
    public static void trackClick(String eventData, String refAdrs) {
        if (!isTrackingEnabled()) {
            return;
        }

        // Reported with no extra parameters, because AppTrackApi passes a null map to countClick2.
        AppTrackApi.trackClickWithParams(eventData, refAdrs);
    }

    /**
     * 记录点击事件
     *
     * @param from
     * @param eventData
     * @param refAdrs
     */
    public static void trackClickWithMeta(String from, String eventData, String refAdrs) {
        if (!isTrackingEnabled()) {
            return;
        }

        // Arguments are rearranged: from becomes the page topic, refAdrs is passed as paramsStr
        // and eventData in the ordermarker position, while the object-name and source slots are
        // left empty.
        AppTrackApi.trackClickFull(from, "", refAdrs, eventData, "");
    }

    /**
     * 记录点击事件
     *
     * @param pageTopic
     * @param clkObjName
     * @param paramsStr
     * @param traceStr
     */
    public static void trackClickWithPage(String pageTopic, String clkObjName, String paramsStr, String traceStr) {
        if (!isTrackingEnabled()) {
            return;
        }

        Logger.error("", "-------------------pageTopic:" + pageTopic + "clkObjName:" + clkObjName + "" + paramsStr
                + "" + traceStr);
        // Here clkObjName goes into the ordermarker slot and traceStr into sFrom, while the
        // object-name slot is left empty.
        AppTrackApi.trackClickFull(pageTopic, "", paramsStr, clkObjName, traceStr);
    }

    public static void sendTrackData(TrackEvent eventData, Handler atHandler) {
        if (!isTrackingEnabled()) {
            return;
        }

        AppTrackApi.sendTracks(eventData, atHandler);
    }

    public static String getFirstTrackValue(TrackEvent eventData) {
        String refAdr = null;
        // Returns null unless resultCode and resultFlag are both 1, and also when groups is empty.
        if (eventData.resultCode== 1 && eventData.resultFlag == 1) {
            for (int i = 0; i < eventData.groups.size(); i++) {
                refAdr = eventData.groups.get(i).name;
            }
        }
        return refAdr;
    }

    public static String joinTrackValues(TrackEvent eventData) {
        StringBuilder sb = new StringBuilder();
        // Values are joined only when resultCode and resultFlag are both 1. Empty or null values
        // are skipped, each kept value gets a trailing comma, and the last comma is removed. For
        // example, groups [[a, ""], [b]] build a,b, (last comma at 3), which becomes a,b. Every
        // appended value is non-empty, so a comma never sits at index 0.
        if (eventData.resultCode == 1 && eventData.resultFlag == 1) {
            for (int i = 0; i < eventData.groups.size(); i++) {
                ClickGroup gData = eventData.groups.get(i);
                for (int j = 0; j < gData.values.size(); j++) {
                    String atValue = gData.values.get(j);
                    if (TextUtils.isEmpty(atValue)) {
                        continue;
                    }
                    sb.append(atValue);
                    sb.append(",");
                }
            }
            int found = sb.lastIndexOf(",");
            if (found > 0) {
                sb.deleteCharAt(found);
            }
        }
        return sb.toString();
    }

    /**
     * 跟踪下单统计
     *
     * @param products
     * @param result
     */
    public static void trackOrder(final List<OrderPrepareResult.OrderProduct> products, final OrderCommitResult result) {
        if (!isTrackingEnabled()) {
            return;
        }

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Each product goes out in its own trackParams call carrying id, price and
                // quantity, so two products give two calls; a null or empty list sends none.
                if (products != null && products.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("sp_pid", String.valueOf(products.get(i).mProductId));
                        params.put("sp_price", String.valueOf(products.get(i).mPrice));
                        params.put("sp_quantity", products.get(i).mNum + "");
                        AppTrackApi.trackParams(params);
                    }
                }

                // The order id and paid total go through trackPageParams, which AppTrackApi routes
                // to AppTrack.addOrderParams.
                if (result != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("orderid", String.valueOf(result.mOrderSN));
                    params.put("ordertotal", String.valueOf(result.mPayPrice));
                    AppTrackApi.trackPageParams(params);
                }
            }
        });
    }

    /**
     * webview埋点初始化
     *
     * @param mWebView
     */
    public static void trackWebView(X5WebView mWebView) {
        if (!isTrackingEnabled()) {
            return;
        }

        AppTrackApi.setTag(mWebView);
    }

    /**
     * 获取仓库区
     */
    public static void trackCompartment() {
        // Unlike the tracking methods, this request is not gated by the enabled check.
        AreaCompartment api = new AreaCompartment();
        ApiRequest<WineStorehouseResult> mApiRequest = new ApiRequest<WineStorehouseResult>(api);
        mApiRequest.request(new ResultCallback<WineStorehouseResult>() {

            @Override
            public void onUIResult(RootResult<WineStorehouseResult> responseObj) {
                // On a business-OK response the id is stored only when it differs from the
                // session's, and then a SelectedIndex of 1 is posted on the EventBus. An unchanged
                // id or an error does nothing.
                if (RootResult.isBusinessOk(responseObj)) {
                    WineStorehouseResult result = responseObj.mData;
                    if (UserSession.getCompartmentId()== result.mCompartmentId) {
                        return;
                    }
                    UserSession.setCompartmentId(result.mCompartmentId);
                    SelectedIndex selectedIndex = new SelectedIndex();
                    selectedIndex.selectedIndex = 1;
                    EventBus.post(selectedIndex);
                }
            }

            @Override
            public void onUIError(int errCode, String errType) {

            }
        }, WineStorehouseResult.class);
    }

    public static void trackCompartmentCallback(final CompartmentCallback callback) {
        AreaCompartment api = new AreaCompartment();
        ApiRequest<WineStorehouseResult> mApiRequest = new ApiRequest<>(api);
        mApiRequest.request(new ResultCallback<WineStorehouseResult>() {
            @Override
            public void onUIResult(RootResult<WineStorehouseResult> responseObj) {
                if (RootResult.isBusinessOk(responseObj)) {
                    WineStorehouseResult result = responseObj.mData;
                    // The callback fires on every business-OK response, before and regardless of
                    // the id comparison. No event is posted here, and errors never reach the
                    // callback.
                    if (callback != null) {
                        callback.onFinished();
                    }
                    if (UserSession.getCompartmentId()== result.mCompartmentId) {
                        return;
                    }
                    UserSession.setCompartmentId(result.mCompartmentId);
                }
            }

            @Override
            public void onUIError(int errCode, String errType) {

            }
        }, WineStorehouseResult.class);
    }

    /**
     * Notified by trackCompartmentCallback after a business-OK compartment response.
     */
    public interface CompartmentCallback {
        void onFinished();
    }
}
