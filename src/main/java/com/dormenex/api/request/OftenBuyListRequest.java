/*
 * Fetches the user's often-bought list from the base host with a GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class OftenBuyListRequest extends BaseHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		// Caching is on, so when offline the last cached list can still be delivered.
		taskInfo.cacheEnabled = true; // 开放缓存
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/user/oftenBuyList";
	}

}
