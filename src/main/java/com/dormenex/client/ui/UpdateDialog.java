/*
 * Presents an app update offer built from a CheckUpdateResult and drives its download and install.
 * The constructor binds views and looks up an already downloaded APK. It chooses between the
 * download and install buttons, and between skip and exit depending on whether the update is
 * forced. Download runs in ApkDownloadService and reports back as UpdateDialogEvent on EventBus.
 * Install checks the unknown-source permission on API 26 and later; the settings screen returns
 * through onInstallPermissionResult as an IndexEvent, which triggers another install attempt. Both
 * observers are registered in the constructor and dropped in dismiss.
 */
package com.dormenex.client.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.result.CheckUpdateResult;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.observer.bean.IndexEvent;
import com.dormenex.client.observer.bean.UpdateDialogEvent;
import com.dormenex.client.service.ApkDownloadService;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.AppUpdateManager;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.elderio.ui.R;

import java.io.File;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Request code for the unknown-sources settings screen; onInstallPermissionResult compares the
     * activity result's code against it.
     */
    public static int UNKNOWN_SOURCE_REQUEST_CODE = 99;

    private TextView updateInfoText;
    private TextView downloadButton;
    private View cancelButton, installButton, exitButton;

    private File apkFile;
    /**
     * True only when updateResult.mForce is 1; a forced update offers exit instead of skip.
     */
    private boolean forceUpdate;

    private CheckUpdateResult updateResult;
    private BaseActivity activity;

    public UpdateDialog(BaseActivity activity, CheckUpdateResult updateResult) {
        super(activity, R.style.App_Dialog);

        this.updateResult = updateResult;
        this.activity = activity;

        // With no result or an empty APK URL, the dialog dismisses and returns before
        // setContentView, so no views are bound and no observers are registered.
        if (this.updateResult == null || TextUtils.isEmpty(this.updateResult.mApkUrl)) {
            dismiss();
            return;
        }
        //获取对应的布局资源
        setContentView(R.layout.update_dialog);

        //获得弹窗ID
        bindViews();
        //获得下载的APK 文件
        prepareApkFile();
        // bindViews needs the content view set above, and setupViews needs both the bound views
        // and the APK state from prepareApkFile.
        setupViews();

        //注册观察者
        EventBus.register(downloadObserver);
        EventBus.register(installObserver);
    }

    //取消弹窗,并移除观察者
    @Override
    public void dismiss() {
        super.dismiss();
        //移除观察者
        EventBus.unregister(downloadObserver);
        EventBus.unregister(installObserver);
    }

    //弹窗ID
    private void bindViews() {
        updateInfoText = findViewById(R.id.update_info);
        downloadButton = findViewById(R.id.download);
        cancelButton = findViewById(R.id.cancel);
        installButton = findViewById(R.id.install);
        exitButton = findViewById(R.id.exit);
    }

    //获得下载的apk文件
    private void prepareApkFile() {
        // Looks up an APK already downloaded for this result, so a later showing can offer install
        // directly.
        apkFile = AppUpdateManager.findDownloadedApk(updateResult);
        forceUpdate = (updateResult.mForce == 1);
    }

    /**
     * Exactly one of install and download is visible: install only when the APK file exists on
     * disk right now, so a deleted file brings back the download button.
     */
    private void refreshButtons() {
        if (apkFile != null && apkFile.exists()) {
            installButton.setVisibility(View.VISIBLE);

            downloadButton.setVisibility(View.GONE);
        } else {
            installButton.setVisibility(View.GONE);

            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置UI界面
     */
    private void setupViews() {
        //默认对话框不可用弹出
        setCancelable(false);
        //触摸外部区域不可以取消
        setCanceledOnTouchOutside(false);
        //显示或隐藏，下载按钮，安装按钮
        refreshButtons();


        // With back and outside touch disabled above, a forced update can only be closed through
        // exit.
        if (forceUpdate) {//强制更新
            exitButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {//可选更新
            exitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        //设置点击按钮
        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        installButton.setOnClickListener(this);

        //设置内容文案
        updateInfoText.setText(updateResult.mUpdateInfo);
    }




    /** 三个按钮，退出，跳过，下载，并安装 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                restartApp();//重启应用程序
                break;
            case R.id.cancel://跳过
                // The skip is recorded against mVersionName before dismissing, and the callback
                // fires after the dialog is gone.
                AppUpdateManager.recordUpdateCancel(updateResult.mVersionName);
                dismiss();

                if (callback != null) {
                    callback.callback();
                }
                break;
            case R.id.download://下载
                // The button is disabled so repeated taps cannot start more downloads;
                // downloadObserver re-enables it on failure, and on success refreshButtons hides
                // it.
                downloadButton.setText(R.string.update_downloading);
                downloadButton.setEnabled(false);
                startDownload();//开始下载

                // The callback fires as soon as the download is started, not when it finishes.
                if (callback != null) {
                    callback.callback();
                }
                break;
            case R.id.install:
                requestInstallPermission();
                break;
            default:break;
        }
    }


    /**
     * Below API 26 the installer opens directly. On 26 and later it opens only when
     * canRequestPackageInstalls is true; otherwise the permission goes through PermissionRequest.
     */
    public void requestInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0（API 26）以上 ，
            //检查当前应用是否具有安装Apk的权限。
            if (getContext().getPackageManager().canRequestPackageInstalls()) {//8.0以上
                openApkFile();//启动apk安装的程序
            } else {
                // On grant, install opens. If the user is sent to settings, the app's
                // unknown-sources page opens for a result with UNKNOWN_SOURCE_REQUEST_CODE, and
                // that result comes back through onInstallPermissionResult.
                new PermissionRequest.Builder(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES)//"android.permission.REQUEST_INSTALL_PACKAGES"
                        .setRationaleMessage(activity.getString(R.string.request_install_permission_alert, activity.getString(R.string.permission_unknown_source_install)))
                        .setDeniedMessage(activity.getString(R.string.goto_enable_permission_alert, activity.getString(R.string.permission_unknown_source_install)))
                        .setShowRationale(true)
                        .setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                openApkFile();
                            }
                        }).setSettingsCallback(new PermissionRequest.PermissionCallbacks.SettingsCallback() {
                    @Override
                    public void onOpenSettings() {
                        //跳转到开启未知源安装应用页面
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());//获取当前包名的URI
                        //启动指定的 intent 操作的活动的Intent 对象,返回结果到请求的片段或活动
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        activity.startActivityForResult(intent,UNKNOWN_SOURCE_REQUEST_CODE);
                    }
                }).build().request();
            }
        } else {//8.0 以下，不需要安装权限，直接打开APK进行安装
            openApkFile();
        }
    }

    // 开启安卓原生的安装APK程序
    private void openApkFile() {
        // The file is checked again at install time; if it has vanished, a toast appears and the
        // buttons fall back to download.
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//添加新的actvty 栈
            CommonUtils.setInstallApkData(getContext(), intent, apkFile, true);
            getContext().startActivity(intent);//开启安装界面
        } else {
            ToastHelper.showResIdShort(R.string.update_apk_not_exit);

            refreshButtons();
        }
    }

    //强制更新时退出：发送通知后延时结束应用进程
    private void restartApp() {
        // Posts a BadgeCount of 1 first, then kills the process 200 ms later through a Handler on
        // the calling thread, which is the main thread here since it runs from onClick.
        BadgeCount badgeCount = new BadgeCount();
        badgeCount.count = 1;
        EventBus.post(badgeCount);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStackHelper.killAppProcesses(getContext());
            }
        }, 200);
    }


    private void startDownload() {
        ApkDownloadService.start(updateResult, false);
    }

    /**
     * Handles download results: versionCode 1 is success, 2 is failure, and other values are
     * ignored.
     */
    private TypedObserver<UpdateDialogEvent> downloadObserver = new TypedObserver<UpdateDialogEvent>() {
        @Override
        public void notify(UpdateDialogEvent list) {
            handleUpdateResult(list);
        }

        public void handleUpdateResult(UpdateDialogEvent updateResult) {
            if (updateResult != null) {
                switch (updateResult.versionCode) {
                    case 1://下载成功重置按钮、
                        //赋值获得的Apk文件
                        if (updateResult.updateResult != null) {
                            apkFile = updateResult.updateResult.mApkFile;
                        }
                        requestInstallPermission();
                        refreshButtons();
                        break;
                    case 2://下载失败重置下载按钮，显示下载失败
                        // Failure restores the download label and re-enables the button so the
                        // user can try again.
                        ToastHelper.showResIdShort(R.string.update_download_fail);
                        //下载按钮，更新为可以用状态
                        downloadButton.setText(R.string.update_download);
                        downloadButton.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public Class<UpdateDialogEvent> getType() {
            return UpdateDialogEvent.class;
        }
    };

    /**
     * Any request code other than UNKNOWN_SOURCE_REQUEST_CODE is ignored; a match posts
     * IndexEvent(1), which an open dialog turns into another install attempt.
     */
    public static void onInstallPermissionResult(int requestCode) {
        if (requestCode == UNKNOWN_SOURCE_REQUEST_CODE) {
            EventBus.post(new IndexEvent(1));
        }
    }

    /**
     * Turns an IndexEvent with index 1 into another install attempt, which rechecks
     * canRequestPackageInstalls after the settings screen; other indexes are ignored.
     */
    private TypedObserver<IndexEvent> installObserver = new TypedObserver<IndexEvent>() {
        @Override
        public void notify(IndexEvent indexEvent) {
            handleIndexEvent(indexEvent);
        }

        public void handleIndexEvent(IndexEvent event) {
            if (event != null && event.index == 1) {
                requestInstallPermission();
            }
        }

        @Override
        public Class<IndexEvent> getType() {
            return IndexEvent.class;
        }
    };

    /**
     * Optional; when null, skip and download notify no one.
     */
    private UpdateDialog.UpdateDialogCallback callback;

    /**
     * 设置点击跳过或下载后的回调
     */
    public void setCallback(UpdateDialog.UpdateDialogCallback callback) {
        this.callback = callback;
    }


    public interface UpdateDialogCallback {
        void callback();
    }
}
