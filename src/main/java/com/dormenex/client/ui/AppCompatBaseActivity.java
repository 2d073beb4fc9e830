/*
 * Abstract activity base that ties each subclass page into shared app services. onCreate reads the
 * "source" and "linkId" extras, pushes the activity onto the activity stack, starts the push agent
 * and registers two event-bus observers; onDestroy unregisters them and pops the activity again.
 * onResume and onPause bracket analytics and page statistics under the name that subclasses supply
 * through getPageName, and onResume also issues a new storage permission request once the previous
 * one has finished. Static intentJump overloads start other activities and then apply a horizontal
 * or vertical slide transition.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dormenex.log.Logger;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.permission.PermissionsFragment;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.ActivityTransitions;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.observer.bean.ToggleState;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.PushHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.LoadingDialog;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.toast.ToastUtils;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

public abstract class AppCompatBaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    /**
     * Set to this in onCreate so anonymous listeners and callbacks can reach the activity.
     */
    protected Activity activity;
    /**
     * Cast from getApplication() in onCreate, so the application class must be an AppContext or a
     * ClassCastException is thrown.
     */
    protected AppContext appContext;
    protected String source;

    private LoadingDialog loadingDialog;
    private ConfirmDialog networkDialog;
    /**
     * Lets showNetWorkLostToast fire once per activity instance, because only onCreate resets it.
     */
    protected boolean networkLostToastShown = false;
    protected int linkId;

    public String getCurrentPageName() {
        return getPageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.networkLostToastShown = false;
        // Both extras are read first, so subclasses that call super.onCreate before their own
        // setup can use source and linkId right away.
        loadSourceExtra();
        loadLinkId();

        ActivityStackHelper.pushActivity(this);
        PushHelper.startPushAgent(this);
        // Each register is paired with an unregister in onDestroy; without that, the bus would
        // keep delivering to a destroyed activity and keep holding it.
        EventBus.register(dataObserver);
        EventBus.register(finishObserver);

        this.appContext = (AppContext) getApplication();
        this.activity = this;
        this.loadingDialog = new LoadingDialog(this);
        this.networkDialog = new ConfirmDialog(this);
        // Runs after both dialogs are constructed, because it configures networkDialog.
        initNetworkDialog();
    }

    private void loadSourceExtra() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent.
            source = intent.getStringExtra("source");
        }
    }

    private void loadLinkId() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra, or one that cannot be parsed, gives the fallback 0 passed here.
            linkId = StringUtils.parseIntOrDefault(intent.getStringExtra("linkId"), 0);
        }
    }

    private void initNetworkDialog() {
        networkDialog.setTitle(R.string.network_disconnected);
        // Button texts and listeners are parallel arrays: index 0 is cancel with a null listener,
        // and index 1 opens the wireless settings screen.
        networkDialog.setButtonTexts(new int[]{R.string.cancel, R.string.network_set});
        networkDialog.setButtonListeners(new View.OnClickListener[] {null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkHelper.openWirelessSettings(activity);
            }
        }});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog that is still showing from outliving its window.
        this.dismissLoadingDialog();
        EventBus.unregister(dataObserver);
        EventBus.unregister(finishObserver);
        // Popped last, after the observers are removed, which mirrors the push in onCreate.
        ActivityStackHelper.popActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag tracks foreground state: false after onPause and true after onResume. It
        // reaches other code only when updateBannerStopState posts it.
        this.bannerStopState.flag = false;
        AnalyticsHelper.onPause(this);
        // A subclass can turn off the page-close event by overriding isNeedEndStatis; the open
        // event in onResume has its own switch.
        if (this.isNeedEndStatis()) {
            StatisticsReporter.trackPageClose(this.getCurrentPageName());
        }

        // Paired with the trackActivity call in onResume.
        com.renrovel.apptrack.AppTrackApi.pauseTrack(this);
        PermissionsFragment.logDebug(this.getClass().getSimpleName() + "  onPause    mObtainPermissionFlag :  " + obtainPermissionFlag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.bannerStopState.flag = true;
        AnalyticsHelper.onResume(this);
        if (this.isNeedStartStatis()) {
            StatisticsReporter.trackPageOpen(this.getCurrentPageName());
        }

        com.renrovel.apptrack.AppTrackApi.trackActivity(this);

        PermissionsFragment.logDebug(this.getClass().getSimpleName() + "  onResume    mObtainPermissionFlag :  " + obtainPermissionFlag);
        // The flag is cleared before the request, so a resume during the permission flow does not
        // start a second request, and the finish callback sets it again. Trace: it starts true,
        // the first onResume sets it false and requests, onFinish sets it true, and the next
        // onResume requests again.
        if (obtainPermissionFlag) {
            obtainPermissionFlag = false;
            requestStoragePermission();
        }
    }

    /**
     * Builds a storage-group request whose rationale and denial messages are formatted with the
     * storage permission label.
     */
    protected void requestStoragePermission() {
        new PermissionRequest.Builder(this, PermissionRequest.PermissionGroups.STORAGE_PERMISSIONS)
                .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_storate)))
                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_storate)))
                .setFinishCallback(new PermissionRequest.PermissionCallbacks.FinishCallback() {
                    @Override
                    public void onFinish() {
                        // Posting to the UI thread writes the flag on the same thread where
                        // onResume reads it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                obtainPermissionFlag = true;
                            }
                        });
                    }
                })
                .build()
                .request();
    }

    /**
     * 弹出loading窗
     */
    public void showLoadingDialog() {
        // Skips showing once the activity is finishing, and any exception thrown by show() is
        // swallowed so a late call cannot crash the page.
        if (loadingDialog != null && !isFinishing()) {
            try {
                // The isShowing check avoids showing a dialog that is already visible.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * 关闭loading窗
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                // Called from onDestroy as well as from subclasses; any exception from dismiss is
                // ignored.
                loadingDialog.dismiss();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public void showNetWorkLostToast() {
        if (!this.networkLostToastShown) {
            this.networkLostToastShown = true;
            ToastHelper.showResIdShort(R.string.network_lost_message);
        }
    }

    /**
     * 获取网络是否断开提示的标记
     *
     * @return boolean
     */
    public boolean getNetWorkLostToastState() {
        return networkLostToastShown;
    }

    /**
     * intent跳转
     */
    public static void intentJump(Activity currentActivity, Class<?> activity) {
        intentJump(currentActivity, activity, false);
    }

    /**
     * intent跳转
     *
     * @param verticalAnim 是否使用垂直动画
     */
    public static void intentJump(Activity activity, Class<?> targetActivity, boolean verticalAnim) {
        // Like every overload here, it picks the slide animation right after the launch call.
        activity.startActivity(new Intent(activity, targetActivity));
        chooseJumpAnim(activity, verticalAnim);
    }

    public static void intentJump(Activity activity, Class<?> targetActivity, int requestCode, boolean verticalAnim) {
        // The started activity's result returns to this activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(new Intent(activity, targetActivity), requestCode);
        chooseJumpAnim(activity, verticalAnim);
    }

    /**
     * 从activity跳转到下一页并且携带参数
     *
     * @param fromActivity   来自Activity
     * @param targetActivity 目标页面
     * @param params         需要传递的参数
     */
    public static void intentJump(Activity fromActivity, Class<?> targetActivity, Bundle params, int requestCode) {
        Intent intent = new Intent(fromActivity, targetActivity);
        // A null bundle launches the target without extras.
        if (params != null) {
            intent.putExtras(params);
        }
        fromActivity.startActivityForResult(intent, requestCode);
        chooseJumpAnim(fromActivity, false);
    }

    /**
     * 从activity跳转到下一页并且携带参数
     *
     * @param activity       当前页面
     * @param targetActivity 目标页面
     * @param params         需要传递的参数
     */
    public static void intentJump(Activity activity, Class<?> targetActivity, Bundle params) {
        // A request code of -1 makes startActivityForResult act like a plain startActivity, so no
        // result comes back.
        intentJump(activity, targetActivity, params, -1, false);
    }

    /**
     * 从activity跳转到下一页并且携带参数，指定界面动画
     *
     * @param activity       当前页面
     * @param targetActivity 目标页面
     * @param params         需要传递的参数
     * @param verticalAnim   是否使用垂直动画
     */
    public void intentJump(Activity activity, Class<?> targetActivity, Bundle params, boolean verticalAnim) {
        // Does nothing when any argument is null, params included; unlike the static overloads, it
        // requires a bundle.
        if (activity != null && targetActivity != null && params != null) {
            Intent intent = new Intent(activity, targetActivity);
            intent.putExtras(params);
            activity.startActivity(intent);
            chooseJumpAnim(activity, verticalAnim);
        }
    }


    /**
     * 关闭当前activity
     */
    public void finishCurrentActivity(Activity activity) {
        finishCurrentActivity(activity, false);
    }

    /**
     * 关闭当前activity
     */
    public void finishCurrentActivity(Activity activity, boolean isVertical) {
        // isVertical chooses between the vertical and horizontal exit slide, which is applied
        // after finish is called.
        activity.finish();
        if (isVertical) {
            ActivityTransitions.slideLastVertical(activity);
        } else {
            ActivityTransitions.slideLastHorizontal(activity);
        }
    }

    /**
     * 键盘隐藏
     */
    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing is done.
        if (null == imm) {
            return;
        }
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (null != this.getCurrentFocus()) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is logged instead of crashing the activity.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * intent跳转
     */
    public static void intentJump(Context currentActivity, Class<?> targetActivity) {
        intentJump(currentActivity, targetActivity, false);
    }

    /**
     * intent跳转
     *
     * @param verticalAnim 是否使用垂直动画
     */
    public static void intentJump(Context activity, Class<?> targetActivity, boolean verticalAnim) {
        Intent intent = new Intent(activity, targetActivity);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        // chooseJumpAnim casts to Activity, so the animation is applied only when the context is
        // one.
        if (activity instanceof Activity) {
            chooseJumpAnim(activity, verticalAnim);
        }
    }

    /**
     * 携带参数跳转页面
     */
    public static void intentJump(Activity activity, Class<?> targetActivity, Bundle data, int resultCode, boolean verticalAnim) {
        Intent intent = new Intent(activity, targetActivity);
        // Extras are attached only when CommonUtils reports the bundle as non-empty.
        if (CommonUtils.isNotEmpty(data)) {
            intent.putExtras(data);
        }
        // The parameter named resultCode is passed as the request code.
        activity.startActivityForResult(intent, resultCode);
        chooseJumpAnim(activity, verticalAnim);
    }

    //根据verticalAnim的值选择动画
    public static void chooseJumpAnim(Context activity, boolean verticalAnim) {
        // The context is cast to Activity, so passing any other context throws a
        // ClassCastException.
        if (verticalAnim) {
            ActivityTransitions.slideNextVertical((Activity) activity);
        } else {
            ActivityTransitions.slideNextHorizontal((Activity) activity);
        }
    }

    /**
     * 启动指定Activity，清除其上方的Activity
     *
     * @param toActivity
     */
    public void dispatcherActivity(Class<? extends Activity> toActivity) {
        Intent intent = new Intent();
        intent.setClass(this, toActivity);
        // If an instance of the target is already in the task, the activities above it are
        // finished and that instance is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //当前listView
    private ListView listView;
    //显示空内容的view
    private View emptyView;
    //显示加载状态的view
    private View loadingView;

    //网络错误页面的刷新按钮
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reacts only to clicks on the view with id network_error_refresh.
            if (view.getId() == R.id.network_error_refresh) {
                retryLoad();
            }
        }
    };


    /**
     * 隐藏空视图和加载视图
     */
    private void hideEmptyViews() {
        // Each view is null-checked separately, so either one can be absent.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 列表刷新状态重置
     */
    protected void resetListState() {
        if (this.listView != null) {
            //重置空面板状态
            hideEmptyViews();
            // Attaching the empty view again lets the ListView show it by itself when the adapter
            // is empty, after hideEmptyViews hid it.
            this.listView.setEmptyView(emptyView);
        }

        // Called even when there is no list, so subclasses always receive the reset hook.
        onListStateReset();
    }

    /**
     * 列表状态重置时回调方法
     */
    protected void onListStateReset() {
    }

    /**
     * 列表重试方法
     */
    private void retryLoad() {
        // The list state is reset before onRetry, so the subclass reload starts with the empty and
        // loading views hidden.
        resetListState();
        onRetry();
    }

    /**
     * 重试回调方法
     */
    protected void onRetry() {
    }


    /**
     * 获取当前页面标识
     */
    protected abstract String getPageName();

    /**
     * 页面是否统计结束,统计的起始是这样的
     * onResume =》StatisticsReporter.trackPageOpen(this.getCurrentPageName());
     * onPause =》StatisticsReporter.trackPageClose(this.getCurrentPageName());
     */
    public boolean isNeedEndStatis() {
        // Defaults to true, so every page sends the close event unless a subclass overrides this.
        return true;
    }

    /**
     * 页面是否统计开始,统计的起始是这样的
     * onResume =》StatisticsReporter.trackPageOpen(this.getCurrentPageName());
     * onPause =》StatisticsReporter.trackPageClose(this.getCurrentPageName());
     */
    public boolean isNeedStartStatis() {
        // Defaults to true, so every page sends the open event unless a subclass overrides this.
        return true;
    }

    public void updateBannerStopState() {
        // Stamps the state with the concrete subclass's simple name before posting, and the flag
        // carries the current foreground value set by onResume or onPause.
        this.bannerStopState.typeName = this.getClass().getSimpleName();
        EventBus.post(this.bannerStopState);
    }

    /**
     * Finishes this activity when a BadgeCount event with count exactly 1 arrives; null events and
     * any other count are ignored.
     */
    private TypedObserver<BadgeCount> finishObserver = new TypedObserver<BadgeCount>() {
        @Override
        public void notify(BadgeCount data) {
            this.handleBadgeCount(data);
        }

        public void handleBadgeCount(BadgeCount count) {
            if (count != null) {
                if (count.count == 1) {
                    finish();
                }
            }
        }

        @Override
        public Class<BadgeCount> getType() {
            // Reports BadgeCount as the event class that this observer handles.
            return BadgeCount.class;
        }
    };

    /**
     * One mutable instance per activity: onResume and onPause flip its flag, and
     * updateBannerStopState names it and posts it.
     */
    private TypeMatcher bannerStopState = new TypeMatcher();

    /**
     * Forwards ToggleState events with index 1 to onLoginStateChanged along with their enabled
     * value; null events and other indexes are ignored.
     */
    private TypedObserver<ToggleState> dataObserver = new TypedObserver<ToggleState>() {
        @Override
        public void notify(ToggleState data) {
            this.handleToggle(data);
        }

        public void handleToggle(ToggleState state) {
            if (state != null) {
                if (state.index == 1) {
                    onLoginStateChanged(state.enabled);
                }
            }
        }

        @Override
        public Class<ToggleState> getType() {
            return ToggleState.class;
        }
    };

    /**
     * Empty hook that subclasses override to react to index-1 toggle events.
     */
    protected void onLoginStateChanged(boolean enabled) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes after the default handling.
        PermissionsFragment.logDebug(this.getClass().getSimpleName()+ "  onActivityResult    requestCode :  " + requestCode + "     resultCode  ： " + resultCode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the toast permission check each time the activity returns from the stopped state.
        ToastUtils.checkToastPermission(this);
    }
    /**
     * Starts true because field initializers run before onCreate, so the first onResume issues the
     * storage permission request.
     */
    protected boolean obtainPermissionFlag = true;
}
