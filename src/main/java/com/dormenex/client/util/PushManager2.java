/*
 * Turns GeTui push on or off according to the remote config and the user's push switch. After
 * registerConfigObserver has put the observer on the event bus, each ConfigResult event
 * re-evaluates isPushEnabled and calls enablePush or disablePush. Push counts as enabled when the
 * config has no GeTui section or that section is enabled. enablePush also requires the user
 * switch, while disablePush acts without any check.
 */
package com.dormenex.client.util;

import com.igexin.sdk.PushManager;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.service.GeTuiIntentService;
import com.dormenex.client.service.GeTuiPushService;
import com.dormenex.client.session.UserSession;

/*
 * 对推送进行管理
 * */
public class PushManager2 {

    private static TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult configResult) {
            // The event's contents are not read; the decision uses whatever ConfigManager holds at
            // that moment.
            onConfigResult(configResult);
        }

        public void onConfigResult(ConfigResult event) {
            if (isPushEnabled()) {
                enablePush();
            } else {
                disablePush();
            }
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class; // 配置结果
        }
    };

    public static boolean isPushEnabled() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mGTui;
        return config == null || config.isEnable();
    }

    /**
     * 开启config监听，当配置更改的时候进行相关操作
     */
    public static void registerConfigObserver() {
        EventBus.register(configObserver);
    }

    /**
     * 开启个推
     */
    public static void enablePush() {
        if (!isPushEnabled()) {
            return;
        }
        if (!UserSession.isPushSwitchOn()) {
            return;
        }

        // initialize is called before the intent service is registered and push is turned on, as
        // the disable and reset paths also call it first.
        PushManager.getInstance().initialize(AppContext.getContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(AppContext.getContext(), GeTuiIntentService.class);
        PushManager.getInstance().turnOnPush(AppContext.getContext());
    }

    public static void disablePush() {
        PushManager.getInstance().initialize(AppContext.getContext(), GeTuiPushService.class);
        PushManager.getInstance().turnOffPush(AppContext.getContext());
    }

    /**
     * Makes the same two calls as disablePush.
     */
    public static void resetPush() {
        PushManager.getInstance().initialize(AppContext.getContext(), GeTuiPushService.class);
        PushManager.getInstance().turnOffPush(AppContext.getContext());
    }

    public static String getClientId() {
        // Returns null without querying the SDK when the config disables push; the user switch is
        // not checked here.
        if (!isPushEnabled()) {
            return null;
        }
        return PushManager.getInstance().getClientid(AppContext.getInstance());
    }
}
