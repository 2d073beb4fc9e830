/*
 * Claims a coupon for the current user once a coupon description reaches onResult. It reads the
 * coupon and activity ids and collects a Tongdun device fingerprint. It then sends these in a
 * ReceiveCouponTask request whose reply body is empty, and the outcome is shown only as a toast.
 * requiresLogin reports true.
 */
package com.dormenex.client.pay;

import android.app.Activity;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ReceiveCouponTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.WapCallCouponInfo;
import com.dormenex.client.login.ResultDispatcher;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

// 领取优惠券
public class CouponReceiveTask extends ResultDispatcher<WapCallCouponInfo> {

    public CouponReceiveTask(Activity activity) {
        super(activity);
    }

    @Override
    public void onResult(WapCallCouponInfo couponInfo) {
        // A null coupon shows the unknown-error toast and sends no request.
        if (couponInfo == null) {
            ToastHelper.showResIdShort(R.string.error_unknow);
            return;
        }

        String couponId = couponInfo.mCouponId;
        String actId = couponInfo.mActId;
        // FMAgent.onEvent returns the fingerprint value sent along with the claim.
        String tongdunBlackBox = FMAgent.onEvent(activity);

        ReceiveCouponTask receiveTask = new ReceiveCouponTask(couponId, actId, tongdunBlackBox);
        ApiRequest<EmptyResult> request = new ApiRequest<>(receiveTask);
        request.setActivity(activity);
        request.request(new com.dormenex.api.net.ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                // mSuccess must equal 1 to count as success; any other value shows the server's
                // error message, and a null result shows the unknown-error toast.
                if (rootResult != null && rootResult.mSuccess == 1) {
                    ToastHelper.showText(activity.getString(R.string.get_coupon_success));
                } else if (rootResult != null) {
                    ToastHelper.showText(rootResult.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            // Request errors land here and show nothing to the user.
            @Override
            public void onUIError(int errCode, String errMsg) {

            }
        }, EmptyResult.class);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
