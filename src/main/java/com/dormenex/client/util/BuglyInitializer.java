/*
 * Starts or stops Bugly crash reporting according to the app's remote config. start initializes
 * once from the current config and then registers an observer. Every later ConfigResult event
 * re-runs the same check and either initializes reporting or closes it.
 */
package com.dormenex.client.util;

import com.dormenex.api.result.ConfigResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyInitializer {

    private static TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {

        @Override
        public void notify(ConfigResult arg) {
            handleConfig(arg);
        }

        public void handleConfig(ConfigResult result) {
            if (!isBuglyEnabled()) {
                CrashReport.closeBugly();
            } else {
                initBugly();
            }
        }
        
        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    private static void initBugly() {
        if (isBuglyEnabled()) {
            // The strategy tags reports with the device id and channel taken from DeviceInfo.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppContext.getContext());
            strategy.setDeviceID(DeviceInfo.getUtdid());
            strategy.setAppChannel(DeviceInfo.getChannel());
            // 初始化Bugly
            if (EnvironmentConfig.overrideEnabled) {
                // EnvironmentConfig.overrideEnabled picks which app id is used, and it is also
                // passed as the third argument to initCrashReport.
                CrashReport.initCrashReport(AppContext.getContext(), "YOUR_BUGLY_APP_ID_OVERRIDE", EnvironmentConfig.overrideEnabled, strategy);
            } else {
                CrashReport.initCrashReport(AppContext.getContext(), "YOUR_BUGLY_APP_ID", EnvironmentConfig.overrideEnabled, strategy);
            }
        } else {
            CrashReport.closeBugly();
        }
    }

    public static void start() {
        initBugly();
        registerConfigObserver();
    }

    /**
     * A missing Bugly config counts as enabled. Reporting turns off only when the entry's isEnable
     * returns false.
     */
    private static boolean isBuglyEnabled() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mBugly;
        return config == null || config.isEnable();
    }

    public static void registerConfigObserver() {
        EventBus.register(configObserver);
    }
}
