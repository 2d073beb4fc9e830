/*
 * Builds a parameterless GET for circle activity information; caching is not switched off here, so
 * the config keeps its default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取圈子活动信息
 */
public class CircleActInfoRequest extends FallbackHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		return config;
	}

	@Override
	public String getPath() {
		return "/home/getCircleActInfo.htm";
	}
}
