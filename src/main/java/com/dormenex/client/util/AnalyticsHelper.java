/*
 * Wraps MobclickAgent event, page and process-kill tracking behind a remote config switch. Each
 * public tracking method first checks the mYmTongJi entry from ConfigManager, then copies the
 * device channel into UMConfigure.sChannel, then forwards the call. A static observer, attached to
 * EventBus by register(), applies the channel again whenever a ConfigResult is posted. Tracking
 * counts as enabled while the config entry is absent.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Context;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {

    /**
     * Static observer that only receives events after register() runs; getType tells EventBus to
     * deliver ConfigResult events to it.
     */
    private static TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {

        @Override
        public void notify(ConfigResult t) {
            onConfigChanged(t);
        }

        public void onConfigChanged(ConfigResult result) {
            if (isAnalyticsEnabled()) {
                AnalyticsHelper.applyChannel();
            }
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    /**
     * A null mYmTongJi entry counts as enabled, so tracking stays on until the config explicitly
     * turns it off.
     */
    private static boolean isAnalyticsEnabled() {
        ConfigResult.JXConfigInfo mYmTongJi = ConfigManager.getConfig().mYmTongJi;
        return mYmTongJi == null || mYmTongJi.isEnable();
    }


    public static void register() {

        EventBus.register(configObserver);
    }

    /**
     * Synchronized so concurrent tracking calls write sChannel one at a time; it checks the switch
     * again because the config observer calls it directly.
     */
    private static synchronized void applyChannel() {
        if (!isAnalyticsEnabled()) {
            return;
        }

        UMConfigure.sChannel = DeviceInfo.getChannel();
    }

    public static void onEvent(String eventId) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        // The channel is written before the event is sent, so sChannel holds the current device
        // channel at the moment of each MobclickAgent call.
        applyChannel();

        MobclickAgent.onEvent(AppContext.getContext(), eventId);
    }

    public static void onEventWithLabel(String eventId, String label) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onEvent(AppContext.getContext(), eventId, label);
    }

    public static void onResume(Activity activity) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String pageName) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onPageEnd(pageName);
    }

    public static void onKillProcess(Context context) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        applyChannel();

        MobclickAgent.onKillProcess(context);
    }
}
