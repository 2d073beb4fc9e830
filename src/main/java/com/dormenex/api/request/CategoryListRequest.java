/*
 * Builds a GET for the category list, always sending apiVersion 1.1, and opts into ETag use
 * through useEtag.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 酒类列表
 */
public class CategoryListRequest extends MobileHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		config.params.put("apiVersion", "1.1");

		return config;
	}

	@Override
	public String getPath() {
		return "/product/categoryList.htm";
	}

	@Override
	protected boolean useEtag() {
		return true;
	}
}
