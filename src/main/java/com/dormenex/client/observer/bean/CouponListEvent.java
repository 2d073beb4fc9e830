/*
 * Carries one page of coupon items with title, total and page number.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.OrderCouponInfo;

import java.util.List;

public class CouponListEvent {

    public String title;
    public int total;
    public int page;
    public List<OrderCouponInfo.CouponItem> coupons;
}
