package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 购物车领优惠券
 *
 */
public class CartGetCouponResult {

    /**
     * 领取成功
     */
    @JSONField(name = "canDraw")
    public boolean canDraw;
}
