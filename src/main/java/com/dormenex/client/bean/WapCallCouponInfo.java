/*
 * Maps the couponId and actId JSON keys to two string fields.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WapCallCouponInfo {
    @JSONField(name = "couponId")
    public String mCouponId;

    @JSONField(name = "actId")
    public String mActId;
}
