/*
 * Builds an uncached, parameterless GET for the home page MiaoPai product list on the fallback
 * host, taking the URL from getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取首页秒拍商品
 *
 */

public class MiaoPaiProTask extends FallbackHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
		result.url = getFullUrl();
		result.method = IHttpTask.HttpMethod.METHOD_GET;
		result.cacheEnabled = false;
		return result;
	}

	@Override
    public String getPath() {
		return "/home/getMiaoPaiProForIndex.htm";
	}
}
