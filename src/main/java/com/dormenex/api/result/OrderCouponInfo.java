/*
 * Holds the coupon choice for an order as fastjson maps it: the selected ids in one string, then
 * the coupons that can and cannot be used, each list made of CouponItem rows.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderCouponInfo {
    /**
     * The ids of the coupons the server has selected, as one string.
     */
    @JSONField(name = "id")
    public String mId;
    @JSONField(name = "availableList")
    public List<CouponItem> mAvailableList;
    @JSONField(name = "disAvailableList")
    public List<CouponItem> mDisAvailableList;

    /**
     * One coupon row; both lists hold this same type, so a usable and an unusable coupon carry the
     * same fields and differ only by the list they sit in.
     */
    public static class CouponItem {
        @JSONField(name = "bonusId")
        public int mBonusId;
        @JSONField(name = "time")
        public String mTime;
        @JSONField(name = "headName")
        public String mHeadName;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "money")
        public String mMoney;
        @JSONField(name = "couponType")
        public int mCouponType;
        @JSONField(name = "details")
        public String mDetails;
        /**
         * 1 when the coupon is selected.
         */
        @JSONField(name = "isCheck")
        public int mIsCheck;
    }
}
