/*
 * Pays an order through the Alipay SDK. pay2 stores the context, activity and listener, then sets
 * payOrder in one of two ways: it takes a ready string from the request, or it builds a quoted
 * key=value order, RSA-signs it and appends the URL-encoded signature and sign type. startPay runs
 * the blocking PayTask.pay on BackgroundExecutor and posts the raw result to mainHandler.
 * mainHandler reads the status on the main thread and calls the listener. Each pay2 call
 * overwrites these fields, so results go to the listener set last.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dormenex.log.Logger;
import com.dormenex.api.result.PayResult;
import com.dormenex.client.login.PayChannel.PayListener;
import com.dormenex.client.login.PayChannel.PayRequest;
import com.dormenex.client.login.PayUrls;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.safe.encoding.RsaSigner;
import com.elderio.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayChannel extends PayChannelBase {

    private static final int SDK_PAY_FLAG = 1;
    private PayListener callback;
    private Context context;
    private Activity activity;

    /**
     * Runs on the main looper so toasts and listener calls happen on the UI thread. Status 8000
     * shows a pending toast but still reports success. Status 6001 reports cancel. Any status
     * other than 9000, 8000 or 6001 reports error -1 with the pay_error text.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        ToastHelper.showText("");
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        ToastHelper.showText("支付结果确认中");
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    } else {
                        ToastHelper.showText("");
                        if (null != callback) {
                            callback.onError("-1", context.getString(R.string.pay_error));
                        }
                    }
                    break;
                }
            }
        }

    };
    /**
     * Written by pay2 just before startPay, then read on the worker thread.
     */
    private String payOrder;

    @Override
    public void pay2(Context context, Activity activity, PayRequest request, PayListener callback) {

        this.context = context;
        this.activity = activity;
        this.callback = callback;

        // The ready order string is taken from orderInfo.currency, and no signing step runs for
        // it.
        if (request.autoStart) {
            payOrder = request.orderInfo.currency;
        } else {
            String orderInfo = buildOrderParams(request.orderInfo.orderNo, request.orderInfo.productName, request
                    .orderInfo.productDesc, String
                    .valueOf(request.orderInfo.amount));
            String sign = signOrder(orderInfo);
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the raw signature is kept in the order string.
                Logger.logError(e);
            }

            // Produces <order params>&sign="<encoded signature>"&sign_type="RSA".
            payOrder = orderInfo + "&" + "sign=\"" + sign + "\"&" + getSignType();
        }
        startPay();
    }

    private void startPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // pay blocks until the SDK returns a result string, so this call must stay off the
                // main thread.
                String result = alipay.pay(payOrder, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            }
        };

        BackgroundExecutor.execute(payRunnable);
    }

    /**
     * create the order info. 创建订单信息
     */
    private String buildOrderParams(String orderId, String subject, String body, String total) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller=" + "\""
                + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + total + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + PayUrls.AlipayUrls.responseBackUrl + "\"";

        // Fields are joined with & in the order partner, seller, out_trade_no, subject, body,
        // total_fee, notify_url, each value in double quotes with no escaping.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String signOrder(String content) {
        // Signs the unencoded order string; pay2 URL-encodes the result afterwards.
        return RsaSigner.sign(content, "");
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    protected String getAppId() {
        // Returns null; nothing in this channel reads an app id.
        return null;
    }

    /**
     * Empty because the Alipay outcome arrives through mainHandler instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
