/*
 * Settings screen: it shows the version and image cache size, and hides logout and account
 * settings when no user token exists. It routes taps to logout, about, cache clearing, store
 * rating and push settings. A long press on the root toggles user monitoring, and five quick taps
 * on the root or the title open hidden debug screens when EnvironmentConfig.overrideEnabled is
 * set. Two observers, registered in onCreate and removed in onDestroy, hide the monitoring
 * indicator on a PageIndex of 2 and close the screen on a LoginStateEvent of state 2.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.PageIndex;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements OnClickListener, OnLongClickListener {

    private boolean enabled = true;

    private ImageView backIcon;
    private TextView titleText;
    private View rootView;
    private View monitorView;
    private RelativeLayout clearCacheLayout;
    private LinearLayout settingsLayout;
    private TextView cacheSizeText;
    private RelativeLayout pushLayout;
    private RelativeLayout encourageLayout;
    private RelativeLayout aboutLayout;
    private LinearLayout recommendLayout;
    private GridView appGrid;
    private Button logoutButton;
    private TextView versionText;

    /**
     * A new dialog is built on each clear-cache tap and replaces the previous reference.
     */
    private ConfirmDialog cacheDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both observers are unregistered in onDestroy, so they don't outlive the activity.
        EventBus.register(monitorObserver);
        EventBus.register(exitObserver);

        // initViews must run first, because it finds every view the next two methods use.
        initViews();
        showMonitorState();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(monitorObserver);
        EventBus.unregister(exitObserver);
    }

    /**
     * Syncs the indicator with MonitorHelper once at creation. Later changes come from the
     * long-press handlers and monitorObserver.
     */
    private void showMonitorState() {
        if (MonitorHelper.isUserMonitoring()) {
            monitorView.setVisibility(View.VISIBLE);
        } else {
            monitorView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        encourageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        monitorView.setOnLongClickListener(this);
        // Stops monitoring when it is active. Otherwise it starts only if
        // MonitorHelper.isEnabled(). Returning true consumes the press, so the root's tap counter
        // isn't fed by it.
        rootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MonitorHelper.isUserMonitoring()) {
                    stopMonitoring();
                } else {
                    if (MonitorHelper.isEnabled()) {
                        startMonitoring();
                    }
                }
                return true;
            }
        });

        // 3 秒内连点 5 次打开隐藏入口
        rootView.setOnClickListener(new OnClickListener() {

            // Holds the times of the last five taps, oldest at index 0. The initial zeros can't
            // pass the check once the device has been up for more than 3 seconds.
            long[] clickTimes = new long[5];

            @Override
            public void onClick(View v) {
                // Shifts the history left by one, dropping the oldest tap, then stores now at the
                // end. For taps at 10000, 10600, 11200, 11800 and 12400 ms, index 0 is 10000 and
                // the limit is 9400, so the screen opens.
                System.arraycopy(clickTimes, 1, clickTimes, 0,
                        clickTimes.length - 1);

                clickTimes[clickTimes.length - 1] = SystemClock
                        .uptimeMillis();

                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    // When the override is off, nothing opens and the history isn't reset, so each
                    // further tap in a fast burst checks again.
                    if (EnvironmentConfig.overrideEnabled) {
                        Navigator.Debug.openServerMode(activity);
                        // Resetting the history means five fresh taps are needed to open the
                        // screen again.
                        clickTimes = new long[5];
                    }
                }
            }
        });

        // Same five-taps-in-3-seconds rule as on the root view, with its own history, opening the
        // switch settings instead.
        findViewById(R.id.titlebar_text).setOnClickListener(new OnClickListener() {

            long[] clickTimes = new long[5];

            @Override
            public void onClick(View v) {
                System.arraycopy(clickTimes, 1, clickTimes, 0,
                        clickTimes.length - 1);

                clickTimes[clickTimes.length - 1] = SystemClock
                        .uptimeMillis();

                // A tap on the title sets up a new window of five tap times, checked the same way
                // as on the root view.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    if (EnvironmentConfig.overrideEnabled) {
                        Navigator.openSwitchSettings(activity);
                        clickTimes = new long[5];
                    }
                }
            }
        });
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        backIcon = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText(getResources().getString(R.string.setting));
        clearCacheLayout = (RelativeLayout) findViewById(R.id.mClearCacheRela);
        settingsLayout = (LinearLayout) findViewById(R.id.ll_set);
        cacheSizeText = (TextView) findViewById(R.id.mCacheSizeText);
        pushLayout = (RelativeLayout) findViewById(R.id.rl_msg_push);
        encourageLayout = (RelativeLayout) findViewById(R.id.mEncourageRela);
        aboutLayout = (RelativeLayout) findViewById(R.id.mAboutUsRela);
        recommendLayout = (LinearLayout) findViewById(R.id.mAppReCommendLinear);
        appGrid = (GridView) findViewById(R.id.mAppGridView);
        logoutButton = (Button) findViewById(R.id.btn_login_out);
        monitorView = findViewById(R.id.monitor_active);
        // Checked only in onCreate. A login or logout while this screen is open doesn't change
        // these views.
        if (TextUtils.isEmpty(DeviceInfo.getUserToken())) { //未登录时不显示注销按钮
            logoutButton.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
        }

        versionText = (TextView) findViewById(R.id.text_version);
        versionText.setText(DeviceInfo.getVersionName());

        // The size is read once here, and the clear-cache dialog reads it again after clearing.
        long diskCaheSzie = ImageDisplayHelper.getDiskCacheSize();
        cacheSizeText.setText(FileUtils.formatFileSize(diskCaheSzie));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.btn_login_out:
                StatisticsReporter.trackEventOnly("Setting-Exit login");

                // Only logs out here. The screen closes only through exitObserver.
                UserSession.logoutFromServer();
                XiaoNengHelper.logout2();
                break;
            case R.id.mAboutUsRela:
                StatisticsReporter.trackEventOnly("Setting_button-about us");
                intentJump(this, AboutUsActivity.class, false);
                break;
            case R.id.mClearCacheRela:
		        showClearCacheDialog();
                break;
            case R.id.mEncourageRela:
                StatisticsReporter.trackEventOnly("Setting_button-score");
                openMarket();
                break;
            case R.id.rl_msg_push:
                StatisticsReporter.trackEventOnly("Setting_button-new information");
                TrackHelper.trackClick(getString(R.string.jiujiu_click_setting),
                        getString(R.string.jiujiu_click_mine_setting_push));
                Navigator.openPushSetting(this);
                break;
            case R.id.titlebar_left_imageview:
                finish();
                break;
        }
    }

    /**
     * Only the monitoring indicator reacts, and only by stopping. It returns true for any view, so
     * a long press never falls through to a click.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.monitor_active) {
            if (MonitorHelper.isUserMonitoring()) {
                MonitorHelper.stopMonitor();
            }
        }
        return true;
    }

    private void openMarket() {
        // FLAG_ACTIVITY_NEW_TASK is added to the intent. When no app handles the market URI,
        // startActivity throws, and the catch shows a "not supported" toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            ToastHelper.showText(getString(R.string.not_support_comment));
        }
    }

    private void showClearCacheDialog() {
        cacheDialog = new ConfirmDialog(this);
        cacheDialog.setMessage(getString(R.string.confirm_clear_cache));
        // Only the second listener slot is set, and it clears the image cache. The first slot is
        // null.
        cacheDialog.setButtonListeners(new OnClickListener[]{null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDisplayHelper.clearImageCache();
                //清除缓存完成时候刷新
                cacheSizeText.setText(FileUtils.formatFileSize(ImageDisplayHelper.getDiskCacheSize()));
            }
        }});
        cacheDialog.show();
    }

    private void startMonitoring() {
        // Starting and stopping also toast and toggle the indicator, so the screen matches
        // MonitorHelper right away.
        MonitorHelper.startMonitor();
        ToastHelper.showResIdShort(R.string.monitor_start);
        monitorView.setVisibility(View.VISIBLE);
    }

    private void stopMonitoring() {
        MonitorHelper.stopMonitor();
        ToastHelper.showResIdShort(R.string.monitor_stop);
        monitorView.setVisibility(View.GONE);
    }

    /**
     * Ignored while finishing, so the toast and the view change don't touch a closing screen. It
     * only hides the indicator and doesn't call stopMonitor itself.
     */
    private TypedObserver<PageIndex> monitorObserver = new TypedObserver<PageIndex>() {
        @Override
        public void notify(PageIndex pageIndex) {
            if (isFinishing()) {
                return;
            }
            if ((pageIndex != null) && (pageIndex.index == 2)) {
                ToastHelper.showResIdShort(R.string.monitor_stop);
                monitorView.setVisibility(View.GONE);
            }
        }

        @Override
        public Class<PageIndex> getType() {
            return PageIndex.class;
        }
    };
    private TypedObserver<LoginStateEvent> exitObserver = new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent event) {
            // Only state 2 closes the screen. Other states and null events are ignored.
            if ((event != null) && (event.state == 2)) {
                finishCurrentActivity(SettingActivity.this);
            }
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    @Override
    protected String getPageName() {
        return "Setting";
    }
}
