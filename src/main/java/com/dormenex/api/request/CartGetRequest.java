/*
 * Builds an uncached GET with no parameters that fetches the current shopping cart from the full
 * URL for its path.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取购物车请求
 */
public class CartGetRequest extends BackupHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.cacheEnabled = false;

		return config;
	}

	@Override
	public String getPath() {
		return "/shoppingcart/get.htm";
	}
}
