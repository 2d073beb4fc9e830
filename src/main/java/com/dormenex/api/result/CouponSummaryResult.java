/*
 * Carries one coupon's id, price, qualification price and expired flag, which fastjson maps from
 * JSON keys of the same names.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CouponSummaryResult {
    @JSONField(name = "couponId")
    public int mCouponId;
    @JSONField(name = "couponPrice")
    public double mCouponPrice;
    @JSONField(name = "qualificationPrice")
    public double mQualificationPrice;
    @JSONField(name = "expired")
    public boolean mExpired;
}
