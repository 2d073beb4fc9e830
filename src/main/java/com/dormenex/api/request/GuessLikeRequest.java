/*
 * Requests the guess-like list from the base host with a plain GET and no own params.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class GuessLikeRequest extends BaseHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		// Caching is turned off, so no offline cache answer is given.
		taskInfo.cacheEnabled = false;
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/cnxh";
	}

}
