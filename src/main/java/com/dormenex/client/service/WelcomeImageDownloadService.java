/*
 * Fetches launch-page (welcome screen) data and keeps one local welcome image in sync with it.
 * When the request succeeds, onStartCommand first records any app link, then deletes the local
 * image, keeps it, or replaces it by downloading on BackgroundExecutor. The downloaded image URL,
 * the target URL and a ready flag are kept in UserSession. The ready flag is set only in the
 * download callback, after the file has arrived.
 */
package com.dormenex.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.FileDownloadTask;
import com.dormenex.api.request.OpenImageRequest;
import com.dormenex.api.result.LaunchPageInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.AppConstants;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.MessageHolder;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.http.task.TaskCallback;

import java.io.File;

/**
 * 欢迎页图片下载
 */
public class WelcomeImageDownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request is sent with the fixed argument "3"; both result callbacks end with
        // stopSelf.
        new ApiRequest<LaunchPageInfoResult>(new OpenImageRequest("3")).request(new ResultCallback<LaunchPageInfoResult>() {
            @Override
            public void onUIResult(RootResult<LaunchPageInfoResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // The app link is handled before the business check, so it is recorded even
                    // when no launch page is configured.
                    handleAppLink(result.mData.mAppLink);
                }
                if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
                    if (!CommonUtils.isNotEmpty(result.mData.mLaunchPageInfo)) {
                        WelcomeImageDownloadService.this.stopSelf();
                        return;
                    }
                    // A state of "0" clears the image file and all three session values, so the
                    // welcome screen has nothing to show.
                    if (CommonUtils.isNotEmpty(result.mData.mLaunchPageInfo.mState)
                            && "0".equals(result.mData.mLaunchPageInfo.mState)) { //服务器没有启动页数据，删除本地图片
                        FileUtils.deleteFile(AppConstants.IMAGE_DIR + "welcome_6.1.4.png");
                        UserSession.setWelcomeGotoUrl("");
                        UserSession.setWelcomeImageUrl("");
                        UserSession.setWelcomeImageReady(false);
                        WelcomeImageDownloadService.this.stopSelf();
                        return;
                    }
                    final String url = result.mData.mLaunchPageInfo.mUrl;
                    String prefUrl = UserSession.getWelcomeImageUrl();
                    // The saved URL is updated only when a download completes, so after a failed
                    // download the URLs still differ and the next start retries.
                    if (CommonUtils.isNotEmpty(url) && !url.equals(prefUrl)) {
                        // The old file is deleted and the ready flag cleared before downloading,
                        // so a half-written or outdated image is never marked ready.
                        FileUtils.deleteFile(AppConstants.IMAGE_DIR + "welcome_6.1.4.png");//在下载图片前先删
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UserSession.setWelcomeImageReady(false);
                                downloadWelcomeImage(url, AppConstants.IMAGE_DIR + "welcome_6.1.4.png"
                                        , result.mData.mLaunchPageInfo.mGotoUrl);
                                WelcomeImageDownloadService.this.stopSelf();
                            }
                        });
                    } else {
                        // Same or empty URL: the existing image is kept and only the target URL is
                        // refreshed.
                        UserSession.setWelcomeGotoUrl(result.mData.mLaunchPageInfo.mGotoUrl);
                        WelcomeImageDownloadService.this.stopSelf();
                    }
                } else {
                    WelcomeImageDownloadService.this.stopSelf();
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                WelcomeImageDownloadService.this.stopSelf();
            }
        }, LaunchPageInfoResult.class);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs only while UserSession reports the app link as not yet handled and the link is
     * non-empty; it stores the link and posts it as a MessageHolder to EventBus subscribers.
     */
    private void handleAppLink(String appLink) {
        if (!TextUtils.isEmpty(appLink) && !UserSession.isAppLinkHandled()) {
            UserSession.setAppLink(appLink);
            MessageHolder holder = new MessageHolder();
            holder.message = appLink;
            EventBus.post(holder);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing for a null URL or empty target path. On success it records the URL, the target
     * URL and the ready flag together; on error nothing changes, so the image stays not ready.
     */
    private static void downloadWelcomeImage(final String url, String writeTo, final String goUrl) {
        if ((url != null) && (!TextUtils.isEmpty(writeTo))) {
            FileDownloadTask task = new FileDownloadTask(url, writeTo);
            task.execute(AppContext.getContext(), new TaskCallback<File>() {
                @Override
                public void onData(File data) {
                    UserSession.setWelcomeImageUrl(url);
                    UserSession.setWelcomeGotoUrl(goUrl);
                    UserSession.setWelcomeImageReady(true);
                }

                @Override
                public void onError(int errorNo, String errorMessage) {
                }
            });
        }
    }
}
