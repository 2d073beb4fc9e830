/*
 * Initializes the FMAgent SDK when config allows it. registerConfigObserver subscribes an observer
 * so that every ConfigResult posted on EventBus re-runs initialization. A missing config entry
 * counts as enabled.
 */
package com.dormenex.client.util;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;

public class TongdunHelper {
    private static TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {

        @Override
        public void notify(ConfigResult t) {
            handleConfigChanged(t);
        }

        public void handleConfigChanged(ConfigResult result) {
            // Runs on every config update, so init may be called repeatedly once enabled.
            if (isTongdunEnabled()) {
                initFMAgent();
            }
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    public static boolean isTongdunEnabled() {
        ConfigResult.JXConfigInfo jxConfigInfo = ConfigManager.getConfig().mTongdun;
        return jxConfigInfo == null || jxConfigInfo.isEnable();
    }

    public static void registerConfigObserver() {
        EventBus.register(configObserver);
    }

    public static void initFMAgent() {
        if (!isTongdunEnabled()) {
            return;
        }
        try {
            // Chooses the production environment only when isEnv1400 holds, and the sandbox
            // otherwise. An FMException from init is swallowed and leaves the agent uninitialized.
            if (EnvironmentConfig.isEnv1400()) {
                FMAgent.init(AppContext.getContext(), FMAgent.ENV_PRODUCTION);
            } else {
                FMAgent.init(AppContext.getContext(), FMAgent.ENV_SANDBOX);
            }
        } catch (FMException e) {
        }
    }
}
