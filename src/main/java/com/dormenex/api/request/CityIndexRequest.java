/*
 * Builds a parameterless GET for the city and district table; unlike the other paths here, this
 * one has no .htm suffix.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取城市和区域信息表
 */
public class CityIndexRequest extends BaseHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		return config;
	}

	@Override
	public String getPath() {
		return "/city/index";
	}
}
