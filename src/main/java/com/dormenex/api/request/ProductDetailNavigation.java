/*
 * Builds a bare GET request for the product detail navigation endpoint. It has no parameters and
 * leaves cacheEnabled at the RequestConfig default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 取商品详情第一屏，无参数
 *
 */
public class ProductDetailNavigation extends MobileHostRequest {
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/product/proDetailNavigation.htm";
	}
}
