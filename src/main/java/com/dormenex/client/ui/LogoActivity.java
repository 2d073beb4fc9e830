/*
 * Launch screen that either starts a quiet update check or goes straight to prepareApp. The
 * check's outcome arrives as an UpdateCheckEvent: versionCode 1 with a result shows the update
 * dialog and blocks the automatic jump, and versionCode 2 continues with prepareApp. prepareApp
 * installs the crash handler, reads any target URL from the launching intent, and starts SDK setup
 * and background work. Once every storage permission is granted, a one-second delay runs on a
 * worker thread and a weakly held Handler delivers the jump message, after which goToMain opens
 * the home tab, carrying the target URL if there is one.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dormenex.log.Logger;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.permission.PermissionRequest.PermissionGroups;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks.FinishCallback;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks.GrantedCallback;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.observer.bean.UpdateCheckEvent;
import com.dormenex.client.service.TabIconDownloadService;
import com.dormenex.client.service.WelcomeImageDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.AppUpdateManager;
import com.dormenex.client.util.BuglyInitializer;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.CrashHandler;
import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.X5Initializer;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;

/**
 * 启动页
 */
public class LogoActivity extends BaseActivity implements UpdateDialog.UpdateDialogCallback {
    public static final String GETIU_KEY = "GETIU_KEY";
    /**
     * Set once the update dialog is shown; onDelayFinished then skips the automatic jump, and
     * leaving this screen goes through callback instead.
     */
    private volatile AtomicBoolean adShown = new AtomicBoolean(false);
    private Handler handler;
    /**
     * Target URL read in prepareApp; when it is non-empty, goToMain passes it to the main screen
     * in a Bundle.
     */
    private String pendingUrl;

    private TypedObserver<UpdateCheckEvent> downloadObserver = new TypedObserver<UpdateCheckEvent>() {
        @Override
        public void notify(UpdateCheckEvent data) {
            handleEvent(data);
        }

        public void handleEvent(final UpdateCheckEvent updateCheckEvent) {
            // An event that arrives after finish() is dropped, so no dialog or initialization
            // starts for a closing screen.
            if (isFinishing()) {
                return;
            }

            if (updateCheckEvent != null && updateCheckEvent.updateResult != null
                    && updateCheckEvent.versionCode == 1) {
                adShown.set(true);
                AppUpdateManager.showUpdateDialog(LogoActivity.this, updateCheckEvent.updateResult, LogoActivity.this);
                return;
            }
            if (updateCheckEvent != null && updateCheckEvent.versionCode == 2) {
                X5Initializer.init(appContext);
                prepareApp();
            }
        }

        @Override
        public Class<UpdateCheckEvent> getType() {
            return UpdateCheckEvent.class;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.markReportPending();
        // The observer is registered before checkUpdate, so the event produced by the quiet check
        // can be received here.
        EventBus.register(downloadObserver);
        // Without an update check, initialization starts at once; with one, it waits for a
        // versionCode 2 event.
        if (UserSession.shouldCheckUpdate()) {
            checkUpdate();
        } else {
            prepareApp();
        }
    }

    private void prepareApp() {
        CrashHandler.install();
        pendingUrl = readTargetUrl();
        initApp();
    }

    @Override
    protected void requestStoragePermission() {
        // The delayed jump starts only from the all-granted callback. The finish callback only
        // sets obtainPermissionFlag, and it does so on the UI thread.
        new PermissionRequest.Builder(this, PermissionGroups.STORAGE_PERMISSIONS)
                .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_storate)))
                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_storate)))
                .setFinishCallback(new FinishCallback() {
                    @Override
                    public void onFinish() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                obtainPermissionFlag = true;
                            }
                        });
                    }
                })
                .setAllGrantedCallback(new GrantedCallback() {

                    @Override
                    public void onGranted() {
                        startDelayedJump();
                    }
                })
                .build()
                .request();
    }

    @Override
    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs SDK setup on the calling thread, starts the background work on a new thread, shows the
     * debug-build toast when it applies, and starts tracking.
     */
    public void initApp() {
        X5Initializer.init(appContext);
        XiaoNengHelper.initSdk();
        BuglyInitializer.start();
        startBackgroundTasks();
        warnDebugBuild();
        TrackHelper.initTracking(this);

    }

    private void checkUpdate() {
        AppUpdateManager.checkUpdateQuietly(appContext);
    }

    private void warnDebugBuild() {
        // The toast appears only when EnvironmentConfig.isEnv1400() is true and the app is
        // debuggable.
        if (EnvironmentConfig.isEnv1400() && CommonUtils.isDebuggable(appContext)) {
            ToastHelper.showResIdShort(R.string.application_debug_error);
        }
    }

    @Override
    protected String getPageName() {
        return "LogoActivity";
    }

    private void startBackgroundTasks() {
        // Everything in run executes off the main thread. The tab-icon service start is wrapped so
        // that a failure is logged, and startWelcomeImageService catches its own failure, so
        // neither stops the remaining steps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigManager.fetchConfig(true);
                startWelcomeImageService();
                try {
                    startService(new Intent(appContext, TabIconDownloadService.class));
                } catch (Exception e) {
                    Logger.e(e);
                }
                Intent intent = getIntent();
                try {
                    if (intent != null) {
                        String data = intent.getStringExtra(GETIU_KEY);
                        // The analytics event fires only when the GETIU_KEY extra holds the string
                        // GETIU_KEY itself.
                        if (GETIU_KEY.equals(data)) {
                            AnalyticsHelper.onEvent("getuiClick");
                        }
                    }
                } catch (Exception e) {
                    // nothing
                }

                ConfigManager.fetchCommunityTabConfig();
                HostConfig.clearHostInfo();
            }
        }).start();
    }

    private void startDelayedJump() {
        // The handler holds the activity only weakly and the task holds the handler only weakly,
        // so a pending delay does not keep a finished activity alive.
        handler = new ActivityHandler(this);
        new Thread(new DelayedJumpTask(handler)).start();
    }

    private void onDelayFinished(Message msg) {
        // Both checks guard the automatic exit: a finishing activity or a shown update dialog
        // means goToMain is not called from here.
        if (isFinishing()) {
            return;
        }
        if (adShown.get()) {
            return;
        }
        goToMain();
    }

    private void goToMain() {
        // With a target URL, the main screen gets "targetUrl" set to true and the URL under
        // "data"; otherwise it opens the home tab plainly. In both cases finish removes the launch
        // screen from the back stack.
        if (!TextUtils.isEmpty(pendingUrl)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("targetUrl", true);
            bundle.putString("data", pendingUrl);
            Navigator.startMainWithBundle(activity, TabType.HOME, bundle);
        } else {
            Navigator.startMain(activity, TabType.HOME);
        }
        finish();
    }

    private String readTargetUrl() {
        // The "url" query parameter of a VIEW intent takes priority. If it is missing or empty, or
        // reading it throws, the "data" string extra is returned instead, and that may be null.
        String url = null;
        try {
            Intent intent = getIntent();

            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    url = data.getQueryParameter("url");
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(url)) {
            return getIntent().getStringExtra("data");
        }
        return url;
    }

    @Override
    public void callback() {
        goToMain();
    }

    private static class ActivityHandler extends Handler {
        private WeakReference<LogoActivity> activityRef;

        public ActivityHandler(LogoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            LogoActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDelayFinished(msg);
            }
        }
    }

    private static class DelayedJumpTask implements Runnable {
        private WeakReference<Handler> handlerRef;

        public DelayedJumpTask(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            // A fixed one-second display time before the jump message is sent; sleeping on this
            // worker thread keeps the main thread free.
            SystemClock.sleep(1000);
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void startWelcomeImageService() {
        Intent intent = new Intent();
        intent.setClass(this, WelcomeImageDownloadService.class);
        try {
            startService(intent);
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void onBackPressed() { // 禁止back键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(downloadObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result's request code on to
        // UpdateDialog.onInstallPermissionResult.
        UpdateDialog.onInstallPermissionResult(requestCode);
    }
}
