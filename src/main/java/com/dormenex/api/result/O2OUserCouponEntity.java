/*
 * Maps a user's coupon list. Each item joins a code, name, face value, minimum spend and validity
 * text with three separate state signals: status, conditionEnough and isUsed.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class O2OUserCouponEntity {

    @JSONField(name = "couponList")
    public List<UserCouponItem> couponList;

    public static class UserCouponItem {

        @JSONField(name = "couponCode")
        public String couponCode;

        //优惠券类型 1:现金抵扣
        @JSONField(name = "type")
        public int type;

        /**
         * The JSON key price is read into faceValue as a BigDecimal, while the minimum spend
         * beside it stays a string.
         */
        @JSONField(name = "price")
        public BigDecimal faceValue;

        //最低消费金额
        @JSONField(name = "minspending")
        public String minspending;

        @JSONField(name = "name")
        public String couponName;

        //优惠券状态  1 未生效  2：已过期、已使用
        @JSONField(name = "status")
        public int status;

        /**
         * 优惠券是否有效，是否能使用
         */
        @JSONField(name = "conditionEnough")
        public boolean conditionEnough;

        //有效期
        @JSONField(name = "validTime")
        public String validTime;

        //1未使用 2已使用 3已过期
        @JSONField(name = "isUsed")
        public int isUsed;

    }
}
