/*
 * Builds an uncached GET that deletes saved items. proIds is passed through as one string, so the
 * list format is up to the caller.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 删除收藏
 */
public class DelCollectionRequest extends SecureHostRequest {

	private String proIds;

	public DelCollectionRequest(String proIds) {
		this.proIds = proIds;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.cacheEnabled = false;
		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		config.params.put("proIds", proIds);

		return config;
	}

	@Override
	public String getPath() {
		return "/collection/delCollection.htm";
	}
}
