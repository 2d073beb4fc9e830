/*
 * Maps one page of the user's coupons: a page count and entries with an id, name, price, condition
 * and time texts, plus int codes for type, target and sort.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserCouponResult {
    @JSONField(name = "couponInfo")
    public CouponInfo mCouponInfo;

    public static class CouponInfo {
        @JSONField(name = "pageCount")
        public int mPageCount;
        @JSONField(name = "userCouponList")
        public List<UserCouponItem> mUserCouponList;
    }

    public static class UserCouponItem {
        @JSONField(name = "couponId")
        public int mCouponId;
        @JSONField(name = "couponName")
        public String mCouponName;
        @JSONField(name = "couponPrice")
        public double mCouponPrice;
        @JSONField(name = "useCondition")
        public String mUseCondition;
        @JSONField(name = "timeTip")
        public String mTimeTip;
        /**
         * A plain int code, and this class defines none of its values.
         */
        @JSONField(name = "couponType")
        public int mCouponType;
        @JSONField(name = "couponTarget")
        public int mCouponTarget;
        @JSONField(name = "csort")
        public int mCsort;
        /**
         * The field name follows the JSON key's spelling, shopuRL.
         */
        @JSONField(name = "shopuRL")
        public String mShopuRL;
    }
}
