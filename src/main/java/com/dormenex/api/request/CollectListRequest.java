/*
 * Fetches one page of the user's collect list with a GET to the base host.
 */
package com.dormenex.api.request;

import com.dormenex.client.session.UserSession;
import com.dormenex.http.task.IHttpTask;

public class CollectListRequest extends BaseHostRequest {

	private int pageIndex;

	public CollectListRequest(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		taskInfo.params.put("pageIndex", String.valueOf(pageIndex));
		// Always sent, even when it is 0; because request params override the common ones, this
		// value replaces the department id that buildParams adds.
		taskInfo.params.put("departmentId", String.valueOf(UserSession.getDepartmentId()));
		return taskInfo;
	}

	@Override
	public String getPath() {
		// The path is added after the base host to form the request URL and the cache key.
		return "/user/collect";
	}

}
