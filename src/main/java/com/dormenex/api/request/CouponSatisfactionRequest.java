/*
 * Builds a GET for the satisfaction status of one coupon, identified by couponId; caching keeps
 * the config default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取指定优惠券的满足情况
 */
public class CouponSatisfactionRequest extends WapHostRequest {

	private int couponId;

	public CouponSatisfactionRequest(int couponId) {
		this.couponId = couponId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		config.params.put("couponId", String.valueOf(couponId));

		return config;
	}

	@Override
	public String getPath() {
		return "/cart/getCouponSatisfaction.htm";
	}
}
