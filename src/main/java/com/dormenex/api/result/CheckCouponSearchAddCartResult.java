/*
 * Reply after adding an item to the cart toward a coupon threshold: whether the threshold is met,
 * the shortfall, the cart total and the coupon amount.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 凑单加车
 */
public class CheckCouponSearchAddCartResult {

    //凑单 是否满足
    @JSONField(name = "satisfied")
    public boolean mSatisfied;

    //差值
    @JSONField(name = "lackPrice")
    public double mLackPrice;

    @JSONField(name = "cartPrice")
    public double mCartPrice;

    @JSONField(name = "couponPrice")
    public double mCouponPrice;
}
