/*
 * Builds a GET for the coupons that can still be claimed for the given products.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 可领取优惠券接口封装
 */
public class CouponPickableRequest extends BackupHostRequest {

	private String productIds;

	public CouponPickableRequest(String productIds) {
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
		return "/coupon/pickable.htm";
	}
}
