/*
 * Downloads an update APK described by a CheckUpdateResult and reports the outcome over EventBus.
 * start packs the result and an autoDownload flag into an intent, and onStartCommand hands the URL
 * and target path to a FileDownloadTask. In manual mode a DownloadProgressTask on
 * BackgroundExecutor redraws notification 1001001 every second from the progress that onProgress
 * pushes; auto mode shows no progress. A valid APK is attached to the result and posted as an
 * UpdateDialogEvent (manual) or UpdateCheckEvent (auto), both with versionCode 1. On error only
 * manual mode posts an UpdateDialogEvent with versionCode 2, and both outcomes clear the
 * downloading flag and stop the service.
 */
package com.dormenex.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dormenex.api.request.FileDownloadTask;
import com.dormenex.api.result.CheckUpdateResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.UpdateCheckEvent;
import com.dormenex.client.observer.bean.UpdateDialogEvent;
import com.dormenex.client.util.AppUpdateManager;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.NotificationChannelHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.http.task.TaskCallback;
import com.elderio.ui.R;

import java.io.File;

public class ApkDownloadService extends Service {

    private CheckUpdateResult updateResult;
    private DownloadProgressTask progressTask;

    private boolean autoDownload;
    private boolean downloading;

    /**
     * Both extras are read back by onStartCommand under the same keys, "data" and "autoDownload";
     * the result comes back through getSerializableExtra.
     */
    public static void start(CheckUpdateResult updateResult, boolean autoDownload) {
        Intent intent = new Intent(AppContext.getContext(), ApkDownloadService.class);
        intent.putExtra("data", updateResult);
        intent.putExtra("autoDownload", autoDownload);
        AppContext.getContext().startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during a download is dropped along with its data and flag, so the running
        // download keeps its original settings.
        if (downloading) {
            return START_NOT_STICKY;
        }

        updateResult = (CheckUpdateResult) intent.getSerializableExtra("data");
        autoDownload = intent.getBooleanExtra("autoDownload", false);

        // The target file path is built from the version name by AppUpdateManager.
        download(updateResult.mApkUrl, AppUpdateManager.getApkPath(updateResult.mVersionName));

        return START_NOT_STICKY;
    }

    private void download(String url, String path) {
        downloading = true;
        // Stops any leftover progress loop before a new one may start, so only one thread
        // refreshes the notification.
        if (progressTask != null) {
            progressTask.stop();
            progressTask = null;
        }
        if (!autoDownload) {
            progressTask = new DownloadProgressTask();
            BackgroundExecutor.execute(progressTask);
        } else {
            // Auto mode shows no progress, so any progress notification still on screen is
            // removed.
            cancelNotification();
        }

        FileDownloadTask downloadTask = new FileDownloadTask(url, path);
        downloadTask.execute(getApplicationContext(), new TaskCallback<File>() {

            @Override
            public void onData(File file) {
                if (progressTask != null) {
                    progressTask.stop();
                    progressTask = null;
                }
                cancelNotification();

                // An invalid file is not attached to updateResult and no event is posted; a toast
                // appears only when EnvironmentConfig.overrideEnabled is set.
                if (AppUpdateManager.isDownloadedApkValid(file, updateResult)) {
                    if (!autoDownload) {
                        UpdateDialogEvent event = new UpdateDialogEvent();
                        event.versionCode = 1;
                        updateResult.mApkFile = file;
                        event.updateResult = updateResult;
                        EventBus.post(event);
                    } else {
                        updateResult.mApkFile = file;

                        UpdateCheckEvent event = new UpdateCheckEvent();
                        event.updateResult = updateResult;
                        event.versionCode = 1;
                        EventBus.post(event);
                    }
                } else if (EnvironmentConfig.overrideEnabled) {
                    ToastHelper.showResIdShort(R.string.update_apk_not_valid);
                }

                // Cleared before stopSelf so that a later start can begin a new download.
                downloading = false;
                stopSelf();
            }

            @Override
            public void onProgress(long current, long total) {
                // Example: current 512000 of total 1024000 gives 512000 * 100 / 1024000 = 50. A
                // total of 0 or less, or a negative current, leaves 0, which the notification
                // draws as indeterminate. Values above 100 are clamped to 100.
                int progress = 0;
                if (total > 0 && current >= 0) {
                    progress = (int) (current * 100 / total);
                    if (progress > 100) {
                        progress = 100;
                    }
                }
                if (!autoDownload && progressTask != null) {
                    progressTask.setProgress(progress);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (progressTask != null) {
                    progressTask.stop();
                    progressTask = null;
                }
                cancelNotification();

                // Auto mode fails silently; only manual mode tells the UI, with versionCode 2 and
                // no updateResult set.
                if (!autoDownload) {
                    UpdateDialogEvent event = new UpdateDialogEvent();
                    event.versionCode = 2;
                    EventBus.post(event);
                }

                downloading = false;
                stopSelf();
            }
        });
    }

    /**
     * Removes the notification under the same id 1001001 that showProgressNotification posts with.
     */
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1001001);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Its progress and stopped fields are written by the download callbacks and stop, and are read
     * by the loop in run on the executor thread.
     */
    private class DownloadProgressTask implements Runnable {

        private int progress;

        private boolean stopped;

        public void stop() {
            stopped = true;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            // Refresh the progress notification once a second until stopped
            while (!stopped && progress <= 100) {
                showProgressNotification(progress);
                SystemClock.sleep(1000);
            }
            // Reaching 100 also marks the task as stopped.
            if (progress == 100) {
                stopped = true;
            }
        }
    }

    private void showProgressNotification(int progress) {
        Context context = getApplicationContext();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, NotificationChannelHelper.subscribeChannelId);
        // Ongoing, so the user cannot swipe it away; cancelNotification removes it when the
        // download ends.
        builder.setOngoing(true);
        builder.setContentTitle(getString(R.string.update_notif));
        builder.setContentText(progress + "%");
        // Zero draws an indeterminate bar, as happens before the first onProgress or when the
        // total is unknown. Any other value draws a determinate bar out of 100.
        if (progress == 0) {
            builder.setProgress(100, progress, true);
        } else {
            builder.setProgress(100, progress, false);
        }
        builder.setSmallIcon(R.drawable.icon_small_launcher);
        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(1001001, notification);
    }
}
