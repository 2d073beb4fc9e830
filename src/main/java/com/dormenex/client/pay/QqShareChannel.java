/*
 * Shares a link to QQ with the Tencent SDK. share checks for a non-null activity and content and
 * that the QQ app is installed, then fills a Bundle from the share content and runs shareToQQ on
 * the UI thread. The caller's listener is held through a WeakReference, so a listener collected
 * before the SDK answers gets no call. onActivityResult forwards results to the Tencent instance
 * made by the last share and to qqListener, which only logs events. The caller's listener is
 * reached only through the listener given to shareToQQ.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.log.Logger;
import com.dormenex.client.login.ShareChannel.ShareContent;
import com.dormenex.client.login.ShareChannel.ShareListener;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

public class QqShareChannel extends ShareChannelBase {

    /**
     * Set by share and read by onActivityResult, so a share must come first.
     */
    private Tencent tencent;
    private Activity activity;

    public QqShareChannel() {
    }

    @Override
    public void share(Activity activity, ShareContent shareContent, ShareListener callback) {
        // Null input returns silently with no listener call.
        if (null == activity || null == shareContent) {
            return;
        }
        if (!CommonUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
            ToastHelper.showResIdShort(R.string.not_install_qq_app);
            return;
        }
        this.activity = activity;
        // Weak, so this channel does not keep the listener alive.
        WeakReference<ShareListener> callbackRef = new WeakReference<>(callback);
        tencent = Tencent.createInstance(getAppId(), activity.getApplicationContext());
        Bundle params = new Bundle();
        // The key names and req_type value go to the SDK as given; imageUrl is filled from
        // shareContent.text.
        params.putInt("req_type", 1);
        params.putString("title", shareContent.title);
        params.putString("targetUrl", shareContent.url);
        params.putString("summary", shareContent.description);
        params.putString("appName", "");
        params.putString("imageUrl", shareContent.text);
        doShareToQQ(activity, tencent, params, callbackRef);
    }

    private void doShareToQQ(final Activity activity, final Tencent tencent, final Bundle params, final WeakReference<ShareListener> callbackRef) {
        // shareToQQ is posted to the UI thread, so share may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, params, new IUiListener() {

                    @Override
                    public void onError(UiError error) {
                        ShareListener listener = callbackRef.get();
                        if (listener != null) {
                            // The listener receives the SDK's error code and message unchanged.
                            listener.onError(error.errorCode, error.errorMessage);
                        }
                    }

                    @Override
                    public void onComplete(Object response) {
                        ShareListener listener = callbackRef.get();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ShareListener listener = callbackRef.get();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencent.onActivityResult(requestCode, resultCode, data);
        // Both the instance method and the static onActivityResultData receive the result; the
        // static one reports to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);

        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }
	
	/**
	 * Only logs each outcome; the caller's listener is not reached from here.
	 */
	private IUiListener qqListener = new IUiListener(){
		@Override
		public void onCancel() {
			Logger.logEvent("qq_share", "qq_onCancel");
		}

		@Override
		public void onComplete(Object response) {
			Logger.logEvent("qq_share", "qq_onComplete");
		}

		@Override
		public void onError(UiError error) {
			Logger.logEvent("qq_share", "");
		}
    };

    @Override
    protected String getAppId() {
        return "";
    }

    @Override
    protected String getScope() {
        return "";
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
	
	/**
	 * Public mutable label for this channel.
	 */
	public static String shareName = "QQShare";
}
