/*
 * Runs an action that needs a login. With a session, it runs the callback and starts the intent at
 * once. Without one, it stores them and opens the login screen. The intent is held in a static
 * field and the callback on the singleton, whose constructor registers an observer with EventBus.
 * When a login result with a non-empty token arrives, the stored intent is started from the
 * application context and the stored callback runs. Each is then cleared, so it runs only once.
 */
package com.dormenex.client.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.ui.RegisterFindPWActivity;
import com.dormenex.client.util.CommonUtils;

public class LoginGate {
    /**
     * Holds at most one intent. A later request with an intent replaces it, and one without an
     * intent leaves it in place.
     */
    private static Intent pendingIntent;
    public RedirectCallback callback;

    public static void startLogin(Context context) {
        startLoginFlow(context, null, null, null);
    }

    public static void startLogin(Context context, Bundle bundle) {
        startLoginFlow(context, bundle, null, null);
    }

    public static void startLogin(Context context, Bundle bundle, RedirectCallback callback) {
        startLoginFlow(context, bundle, null, callback);
    }

    public static void startLogin(Context context, Intent intent) {
        startLoginFlow(context, null, intent, null);
    }

    public static void startLogin(Context context, RedirectCallback callback) {
        startLoginFlow(context, null, null, callback);
    }

    public static void startLoginFlow(Context context, Bundle bundle, Intent intent, RedirectCallback callback) {
        if (context == null) {
            return;
        }
        // Logged-in path: the callback runs first, then the intent starts, and nothing is stored.
        if (UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onComplete();
            }
            if (intent != null) {
                context.startActivity(intent);
            }
            return;
        }
        if (CommonUtils.isNotEmpty(intent)) {
            pendingIntent = intent;
        }
        // Always overwrites the stored callback, even with null.
        LoginGate.getInstance().setCallback(callback);
        Intent loginIntent = new Intent();
        loginIntent.setClass(context, RegisterFindPWActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be one that can start activities
        // without it, such as an Activity. CLEAR_TOP brings an existing login screen forward and
        // closes whatever sits above it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (CommonUtils.isNotEmpty(bundle)) {
            loginIntent.putExtras(bundle);
        }
        context.startActivity(loginIntent);
    }

    private static void resumePendingIntent(Activity activity) {
        if (CommonUtils.isNotEmpty(pendingIntent)) {
            // Started from the application context, which needs NEW_TASK. SINGLE_TOP reuses the
            // target if it is already on top.
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppContext.getInstance().startActivity(pendingIntent);
            // Cleared after starting, so a later login event does not start it again.
            pendingIntent = null;
        }
        if (LoginGate.getInstance().getCallback() != null) {
            LoginGate.getInstance().getCallback().onComplete();
            LoginGate.getInstance().setCallback((RedirectCallback)null);
        }
    }

    public static void reset() {
        pendingIntent = null;
        getInstance().setCallback((RedirectCallback)null);
    }

    /**
     * An instance field, so it is initialized before the constructor body registers it.
     */
    private TypedObserver<LoginInfoResult.UserLoginInfo> loginObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>() {


        @Override
        public void notify(LoginInfoResult.UserLoginInfo userLoginInfo) {
            handleLoginInfo(userLoginInfo);
        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }

        public void handleLoginInfo(LoginInfoResult.UserLoginInfo loginInfo) {
            // Only a result with a non-empty token resumes the stored work; other results leave it
            // in place.
            if(loginInfo != null && !TextUtils.isEmpty(loginInfo.mToken)) {
                LoginGate.resumePendingIntent(null);
            }
        }
    };


    public static void onSessionReset() {
    }

    /**
     * Created when the class is first used, and that is also when the login observer is
     * registered.
     */
    public static LoginGate instance = new LoginGate();
    private LoginGate() {
        EventBus.register(loginObserver);
    }

    public static LoginGate getInstance() {
        return instance;
    }


    public void setCallback(RedirectCallback redirectCallback) {
        this.callback = redirectCallback;
    }

    public RedirectCallback getCallback() {
        return this.callback;
    }

    public interface RedirectCallback {
        void onComplete();
    }
}
