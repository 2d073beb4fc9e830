/*
 * Pays with the UnionPay plugin using a token on the request. pay2 keeps the context and listener
 * and starts the plugin with the token and unionPayMode. onActivityResult later reads the
 * pay_result extra and maps success, fail and cancel onto the listener.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dormenex.client.login.PayChannel.PayListener;
import com.dormenex.client.login.PayChannel.PayRequest;
import com.elderio.ui.R;
import com.unionpay.UPPayAssistEx;

public class UnionPayChannel extends PayChannelBase {

    private PayListener callback;
    private Context context;

    public UnionPayChannel() {
    }

    @Override
    public void pay2(Context context, Activity activity, PayRequest request, PayListener callback) {
        // A null request or an empty token returns without any listener call.
        if (null == request || TextUtils.isEmpty(request.token)) {
            return;
        }
        this.context = context;
        this.callback = callback;
        int ret = UPPayAssistEx.startPay(activity, null, null, request.token, unionPayMode);
        // a non-zero result means the payment plugin is unavailable
        if (ret != 0) {
            UPPayAssistEx.installUPPayPlugin(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A missing intent or an empty pay_result is reported as cancel.
        if (data == null || TextUtils.isEmpty(data.getStringExtra("pay_result"))) {
            callback.onCancel();
            return;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        // Matching ignores case; a value other than the three gives no listener call.
        if (str.equalsIgnoreCase("success")) {
            callback.onSuccess();
        } else if (str.equalsIgnoreCase("fail")) {
			// 支付失败！
            callback.onError("-1", context.getString(R.string.pay_error));
        } else if (str.equalsIgnoreCase("cancel")) {
			// 用户取消了支付
            callback.onCancel();
        }
    }

    @Override
    protected String getAppId() {
        return null;
    }

    /**
     * Mode string passed unchanged to startPay.
     */
    private static String unionPayMode = "00";

}
