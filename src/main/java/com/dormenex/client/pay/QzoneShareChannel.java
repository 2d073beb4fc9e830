/*
 * Shares a link to QQ Zone through the Tencent SDK. share checks the inputs and that the QQ app is
 * installed, then creates a Tencent instance. It packs the title, summary, target URL and a
 * one-item image list into a Bundle and calls shareToQzone on the UI thread. The caller's listener
 * is kept only weakly and is called from the IUiListener passed to shareToQzone. onActivityResult
 * forwards results to qzoneListener, whose methods are empty.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormenex.client.login.ShareChannel.ShareContent;
import com.dormenex.client.login.ShareChannel.ShareListener;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * qq空间分享
 */
public class QzoneShareChannel extends ShareChannelBase {

    private Activity activity;

    @Override
    public void share(Activity activity, ShareContent shareContent, ShareListener callback) {
        // Null activity or content returns with no toast and no listener call.
        if (null == activity || null == shareContent) {
            return;
        }
        if (!CommonUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
            ToastHelper.showText(activity.getString(R.string.not_install_qq_app));
            return;
        }
        this.activity = activity;
        WeakReference<ShareListener> callbackRef = new WeakReference<>(callback);
        // A new Tencent instance is made per share and kept only in this local.
        final Tencent tencent = Tencent.createInstance(getAppId(), activity.getApplicationContext());
        ArrayList<String> icons = new ArrayList<String>();
        // The image list always has exactly one entry, and a blank text is replaced so the list
        // never holds null.
        icons.add(TextUtils.isEmpty(shareContent.text) ? "" : shareContent.text);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.title);
        params.putString("summary", shareContent.description);
        params.putString("targetUrl", shareContent.url);
        // Qzone takes the image as a list, unlike the single string used by QqShareChannel.
        params.putStringArrayList("imageUrl", icons);
        doShareToQzone(activity, tencent, params, callbackRef);
    }

    /**
     * All three callbacks are empty; this listener only serves as the target handed to the static
     * Tencent result methods.
     */
    private IUiListener qzoneListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener);

        // Request code 10104 with RESULT_OK also goes to handleResultData; other codes get only
        // the general forward above.
        if (requestCode == 10104) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qzoneListener);
            }
        }
    }

    private void doShareToQzone(final Activity activity, final Tencent tencent, final Bundle params, final WeakReference<ShareListener> callbackRef) {

        // Posted to the UI thread so share may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        ShareListener listener = callbackRef.get();
                        if (listener != null) {
                            listener.onCancel();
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
                    public void onError(UiError error) {
                        // Error code and message pass through unchanged; a listener already
                        // collected gets nothing.
                        ShareListener listener = callbackRef.get();
                        if (listener != null) {
                            listener.onError(error.errorCode, error.errorMessage);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected String getAppId() {
        return "";
    }

    @Override
    protected String getScope() {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
	
	/**
	 * Public mutable label for this channel.
	 */
	public static String shareName = "QzoneShare";
}
