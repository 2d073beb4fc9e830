/*
 * Holds what the server returns to start a payment, one field per pay channel, as fastjson maps
 * it. The string channels each carry a single payload that can be tested with isValidData, while
 * WeChat and JD Pay come as beans of several string fields.
 */
package com.dormenex.api.result;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What a pay channel needs to start paying; only the part of the chosen pay way is filled.
 */
public class PayResultInfo {
    @JSONField(name = "alipay")
    public String mAlipay;
    @JSONField(name = "wechat")
    public WechatBean mWechat;
    @JSONField(name = "unionPay")
    public String mUnionPay;
    @JSONField(name = "bestpay")
    public String mBestpay;
    @JSONField(name = "jdPay")
    public JdPayBean mJdPayBean;

    /**
     * True for any non-null, non-empty string through TextUtils.isEmpty; the content itself is not
     * checked.
     */
    public static boolean isValidData(String data) {
        return !TextUtils.isEmpty(data);
    }

    public static class WechatBean {
        @JSONField(name = "appId")
        public String mAppId;
        @JSONField(name = "partnerId")
        public String mPartnerId;
        @JSONField(name = "prepayId")
        public String mPrepayId;
        @JSONField(name = "noncestr")
        public String mNoncestr;
        @JSONField(name = "timestamp")
        public String mTimestamp;
        @JSONField(name = "packageStr")
        public String mPackageStr;
        @JSONField(name = "sign")
        public String mSign;
    }

    public static class JdPayBean {
        @JSONField(name = "orderId")
        public String mOrderId;
        @JSONField(name = "signData")
        public String mSignData;
    }
}
