/*
 * Builds a GET for the coupons already claimed for the given products.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 已领取优惠券接口封装
 */
public class CouponPickedRequest extends BackupHostRequest {

	private String productIds;

	public CouponPickedRequest(String productIds) {
		this.productIds = productIds;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		// Because of String.valueOf, a null productIds is sent as the text "null".
		config.params.put("productIds", String.valueOf(productIds));

		return config;
	}

	@Override
	public String getPath() {
		return "/coupon/picked.htm";
	}
}
