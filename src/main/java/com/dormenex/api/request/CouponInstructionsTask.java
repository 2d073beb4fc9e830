/*
 * Requests the coupon center instructions by GET, with no parameters and caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 领劵中心说明
 * 
 */
public class CouponInstructionsTask extends CdnHostRequest {


	@Override
	protected RequestConfig createTaskInfo() {
	    RequestConfig config = new RequestConfig();  
		config.url = getFullUrl();
		// Only the flag is cleared; no query parameters are added at all.
		config.cacheEnabled = false;
		config.method = HttpMethod.METHOD_GET;
		return config;
	}

	@Override
	public String getPath() {
		
		return "/activity/couponInstructions.htm";
	}

}
