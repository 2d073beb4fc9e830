/*
 * Holds the playCouponTip flag from JSON; when the key is missing the field stays at its default
 * of false.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WebViewCloseInfoBean {

    //playCouponTip 为true 时弹出优惠券提示
    @JSONField(name = "playCouponTip")
    public boolean playCouponTip;
}
