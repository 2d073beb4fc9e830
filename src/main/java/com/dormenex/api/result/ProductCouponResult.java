/*
 * Holds one page of the coupons offered on a product, with the page count, filled by fastjson from
 * the named keys. The class only holds data.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductCouponResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "couponList")
    public List<ProductCouponItem> mCouponList;

    public static class ProductCouponItem {
        @JSONField(name = "couponId")
        public String mCouponId;
        @JSONField(name = "activityId")
        public String mActivityId;
        @JSONField(name = "couponName")
        public String mCouponName;
        /**
         * Read as a double, so an amount such as 10.5 keeps its fraction. The condition and time
         * tip stay as text.
         */
        @JSONField(name = "couponPrice")
        public double mCouponPrice;
        @JSONField(name = "condition")
        public String mCondition;
        @JSONField(name = "timeTip")
        public String mTimeTip;
        @JSONField(name = "couponType")
        public int mCouponType;
    }
}
