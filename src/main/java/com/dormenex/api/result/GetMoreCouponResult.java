/*
 * Maps a coupon page nested under couponInfo: tabs with a name and an int type, a page count, and
 * coupon entries. Each coupon carries ids, name, price, time tip, use condition, an int type and a
 * user-range tag with its description.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GetMoreCouponResult {

    @JSONField(name = "couponInfo")
    public CouponInfo mCouponInfo;

    public static class CouponInfo {
        @JSONField(name = "tabList")
        public List<CouponTabItem> mTabList;
        @JSONField(name = "pageCount")
        public int mPageCount;
        @JSONField(name = "couponList")
        public List<CouponListItem> mCouponList;
    }

    public static class CouponTabItem {
        @JSONField(name = "tabName")
        public String mTabName;
        @JSONField(name = "tabType")
        public int mTabType;
    }

    public static class CouponListItem {
        @JSONField(name = "couponId")
        public String mCouponId;
        @JSONField(name = "actId")
        public String mActId;
        @JSONField(name = "couponName")
        public String mCouponName;
        /**
         * A double, so a coupon value such as 5.5 keeps its fraction.
         */
        @JSONField(name = "couponPrice")
        public double mCouponPrice;
        @JSONField(name = "timeTip")
        public String mTimeTip;
        @JSONField(name = "useCondition")
        public String mUseCondition;
        @JSONField(name = "couponType")
        public int mCouponType;
        /**
         * This field and the next lack the m prefix but map the same way through their JSON names.
         */
        @JSONField(name = "userRangeTag")
        public String userRangeTag;
        @JSONField(name = "userRangeDesc")
        public String userRangeDesc;
    }
}
