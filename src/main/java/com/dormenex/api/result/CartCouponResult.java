/*
 * Describes the coupons offered for the cart: a list of coupon entries, each with its price text,
 * condition, type, whether the user may pick it up and the products it applies to. Two enums give
 * the coupon type and the pickup result, and each constant pairs with a display label. The pickup
 * enum also carries a boolean that says whether pickup is allowed. The isEmptyItem and isOpen
 * fields have no JSON annotation and start false.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 购物车优惠券
 *
 */
public class CartCouponResult {
    /**
     * The error code is stored as a String constant, so comparisons against it must use equals
     * rather than ==.
     */
    public static final String COUPON_OUT_ERROR_CODE = "1200214";

    /**
     * 数据列表
     */
    @JSONField(name = "dataList")
    public List<CartCouponItem> mCouponList;

    /**
     * 优惠券
     */
    public static class CartCouponItem {

        /**
         * 优惠券名称
         */
        @JSONField(name = "couponName")
        public String mCouponName;

        /**
         * 优惠券金额
         */
        @JSONField(name = "couponPrice")
        public String mCouponPrice;

        /**
         * 优惠券条件
         */
        @JSONField(name = "condition")
        public String mCondition;

        /**
         * 优惠券 id
         */
        @JSONField(name = "couponId")
        public String mCouponId;

        /**
         * 活动优惠券id
         */
        @JSONField(name = "couponActId")
        public String couponActId;

        /**
         * 优惠券适用平台类型
         */
        @JSONField(name = "platformType")
        public int platformType;

        /**
         * 时间提示语
         */
        @JSONField(name = "timeTip")
        public String mTimeTip;

        /**
         * 优惠卷类型{@link ECouponType}
         */
        @JSONField(name = "couponType")
        public ECouponType couponType;

        /**
         * 用户领券范围提示
         */
        @JSONField(name = "userRangeTip")
        public String userRangeTip;

        /**
         * 能否领取
         */
        @JSONField(name = "validResult")
        public ECouponPickableValidResult validResult;

        /**
         * 相关下的商品
         */
        @JSONField(name = "satisfiedProduct")
        public List<CartCouponProduct> products;

        /**
         * 空白
         */
        public boolean isEmptyItem = false;

        public boolean isOpen = false;
    }

    /**
     * Pickup result for a coupon, where value is a display label. flag is true only for PICKABLE,
     * and every other constant, each a reason pickup is refused, has flag false.
     */
    public static enum ECouponPickableValidResult {

        PICKABLE("可领", true),
        NO_MORE_COUPON("优惠券不足", false),
        OVER_DAILY_LIMIT("超出每日领券限制", false),
        OVER_ACT_LIMIT("超出活动领券限制", false),
        USER_RANGE_ERROR_NEW_USER("限新用户领取", false),
        USER_RANGE_ERROR_CLUB("限CLUB会员领取", false),
        USER_RANGE_ERROR_V2("限酒鬼及以上级别用户领取", false),
        USER_RANGE_ERROR_V3("限酒圣及以上级别用户领取", false),
        USER_RANGE_ERROR_V4("限酒神及以上级别用户领取", false),
        USER_RANGE_ERROR_V5("限酒仙级别用户领取", false),
        USER_RECEIVED_LIST("用户已经领取过列表", false);

        public String value;
        public boolean flag;

        ECouponPickableValidResult(String value, boolean flag) {
            this.value = value;
            this.flag = flag;
        }
    }

    /**
     * Coupon kind, with each constant carrying a display label in value.
     */
    public static enum ECouponType {

        FULL_CUT_COUPON("满减券"),
        STRAIGHT_CUT_COUPON("直减券");

        public String value;

        ECouponType(String type) {
            this.value = type;
        }
    }

    /**
     * 相关商品信息
     */
    public static class CartCouponProduct {
        /**
         * 商品id
         */
        @JSONField(name = "productId")
        public int pId;

        /**
         * 图片地址
         */
        @JSONField(name = "imgUrl")
        public String pImg;
    }
}
