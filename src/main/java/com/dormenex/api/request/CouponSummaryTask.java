/*
 * Fetches summary information for one coupon by GET, sending the couponId passed at construction.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 优惠券概要信息
 * 
 */
public class CouponSummaryTask extends WapHostRequest {

	private int couponId;
	public CouponSummaryTask(int couponId) {
		this.couponId = couponId;
	}

	@Override
	protected RequestConfig createTaskInfo() {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.url = getFullUrl();
		requestConfig.method = HttpMethod.METHOD_GET;
		// couponId goes out as a decimal string, with no check that it is positive.
		requestConfig.params.put("couponId", String.valueOf(this.couponId));
		return requestConfig;
	}

	@Override
	public String getPath() {
		return "/act/getCouponSummary.htm";
	}

}
