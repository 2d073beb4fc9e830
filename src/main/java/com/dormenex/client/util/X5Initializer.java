/*
 * Runs deferred startup work on its own thread. After an 800 ms pause it prepares a Looper and
 * starts X5 WebView core initialization. It then runs a fixed chain of SDK and observer setups and
 * loops on that thread. registerObservers sets up the login handlers, resets the login session and
 * prepares IM.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.os.Looper;

import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.observer.login.LoginChatHandler;
import com.dormenex.client.observer.login.LoginTokenHandler;
import com.dormenex.client.observer.login.LoginUserInfoHandler;
import com.dormenex.client.ui.AddressDialogActivity;
import com.dormenex.log.Logger;
import com.tencent.smtt.sdk.QbSdk;

public class X5Initializer {
    public static void init(Context context) {
        initInBackground(context);
    }

    private static void initInBackground(final Context appContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep delays startup work after launch. Because the setup sits in
                    // finally, it still runs if the sleep is interrupted.
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Gives this thread a message queue for the calls below. Looper.loop then
                    // blocks for the life of the thread, so nothing after it would run.
                    Looper.prepare();
                    QbSdk.initX5Environment(appContext, new QbSdk.PreInitCallback() {

                        @Override
                        public void onViewInitFinished(boolean isX5Core) {
                            // Logged at error level whatever the outcome. isX5Core tells whether
                            // the X5 core was loaded.
                            Logger.logError("X5", "X5 load succeed "+ isX5Core);
                        }

                        @Override
                        public void onCoreInitFinished() {
                        }
                    });
                    TongdunHelper.initFMAgent();
                    DeviceInfo.init();
                    ApiCompat.initCompat();
                    TongdunHelper.registerConfigObserver();
                    AnalyticsHelper.register();
                    MonitorHelper.registerConfigObserver();
                    registerObservers();
                    MonitorHelper.init();
                    PushManager2.resetPush();
                    AddressDialogActivity.init();
                    Looper.loop();
                }
            }
        }).start();

    }
    public static void registerObservers() {
        LoginUserInfoHandler.init();
        LoginChatHandler.init();
        LoginTokenHandler.init();
        LoginGate.onSessionReset();

        IMHelper.prepare();
    }
}
