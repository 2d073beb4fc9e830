/*
 * Describes the coupon offer a search may carry, filled by fastjson: whether to show it, the
 * keyword, the relation and coupon activity ids, and the coupons. Each CouponInfo holds its price,
 * type, validity and qualification as ready-made strings, so this class does no formatting.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SearchReceiveConpon {
    /**
     * True when the search offers a coupon to receive.
     */
    @JSONField(name = "show")
    public boolean mShow;
    @JSONField(name = "keyword")
    public String mKeyword;
    @JSONField(name = "relationId")
    public int mRelationId;
    @JSONField(name = "couponActId")
    public int mCouponActId;
    @JSONField(name = "couponInfos")
    public List<CouponInfo> mCouponInfos;

    public static class CouponInfo {
        @JSONField(name = "couponId")
        public int mCouponId;
        @JSONField(name = "couponPriceString")
        public String mCouponPriceString;
        @JSONField(name = "couponTypeString")
        public String mCouponTypeString;
        @JSONField(name = "validDateString")
        public String mValidDateString;
        @JSONField(name = "qualificationString")
        public String mQualificationString;
    }
}
