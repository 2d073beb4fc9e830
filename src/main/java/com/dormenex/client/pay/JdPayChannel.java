/*
 * Pays through the JD Pay SDK. pay2 checks that the request carries a JD order id and signed data
 * and keeps the listener. It then passes the order with the static merchant and app ids to
 * JDPayAuthor.author, which opens the SDK's payment screen from the activity. The outcome returns
 * later through onActivityResult. There the JSON in the jdpay_Result extra is parsed and its
 * status is mapped to success, error or cancel on the stored listener.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jdpaysdk.author.JDPayAuthor;
import com.dormenex.client.bean.JdPayResult;
import com.dormenex.client.login.PayChannel.PayListener;
import com.dormenex.client.login.PayChannel.PayRequest;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.widget.ToastHelper;

public class JdPayChannel extends PayChannelBase {

    /**
     * Public static fields shared by every instance, so they can be set before any channel is
     * created.
     */
    public static String appId = "";
    public static String merchantId = "";
    public static String defaultErrorCode = "-1";
    private PayListener callback;
    @Override
    protected String getAppId() {
        return appId;
    }

    @Override
    public void pay2(Context context, Activity activity, PayRequest request, PayListener callback) {
        // Invalid input shows a toast and returns without calling the listener.
        if (request.jdPayInfo == null || TextUtils.isEmpty(request.jdPayInfo.mOrderId) || TextUtils.isEmpty(request.jdPayInfo.mSignData)) {
            ToastHelper.showText("dormenex pay params is invalid");
            return;
        }

        this.callback = callback;
        JDPayAuthor pay = new JDPayAuthor();
        pay.author(activity, request.jdPayInfo.mOrderId, merchantId, getAppId(), request.jdPayInfo.mSignData, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent reports defaultErrorCode whatever the result code is.
        if (data != null) {
            // 1024 is the result code of the JD pay SDK
            if (1024 == resultCode) {
                String strPayResult = data.getStringExtra("jdpay_Result");
                JdPayResult payResult = JsonUtils.fromJson(strPayResult, JdPayResult.class);

                // An unparsable result or a status outside the four handled ones leads to no
                // listener call; both CANCEL and NOTHING are reported as cancel.
                if (payResult != null && callback != null) {
                    if ("JDP_PAY_SUCCESS".equals(payResult.mPayStatus)) {
                        callback.onSuccess();
                    } else if ("JDP_PAY_FAIL".equals(payResult.mPayStatus)) {
                        callback.onError(String.valueOf(payResult.mErrorCode), payResult.mExtraMsg);
                    } else if ("JDP_PAY_CANCEL".equals(payResult.mPayStatus)) {
                        callback.onCancel();
                    } else if ("JDP_PAY_NOTHING".equals(payResult.mPayStatus)) {
                        callback.onCancel();
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onError(defaultErrorCode, "return result is empty");
            }
        }
    }
}
