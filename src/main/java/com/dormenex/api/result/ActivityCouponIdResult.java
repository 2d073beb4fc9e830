/*
 * Wraps one activity coupon record whose only field, the activity id, is read from the JSON key
 * actId.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 活动优惠券
 */
public class ActivityCouponIdResult {

    /**
     * 数据
     */
    public ActivityCouponIdBean mActivityCouponIdBean;

    public static class ActivityCouponIdBean {

        /**
         * 活动id
         */
        @JSONField(name = "actId")
        public String mActId;
    }
}
