package com.dormenex.client.bean;

import com.dormenex.api.result.CartCouponResult;

import java.util.List;

/**
 * One section of the cart's coupon list.
 */
public class CartCouponInfo {
    public List<CartCouponResult.CartCouponItem> couponItems;
}
