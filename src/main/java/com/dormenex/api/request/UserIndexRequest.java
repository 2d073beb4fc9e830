/*
 * Fetches the user index page from the base host for the session's current department.
 */
package com.dormenex.api.request;

import com.dormenex.client.session.UserSession;
import com.dormenex.http.task.IHttpTask;

public class UserIndexRequest extends BaseHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		taskInfo.cacheEnabled = false;
		// The department id is read when the config is built and always sent, even as 0; it
		// replaces the common departmentId and becomes part of the cache key.
		taskInfo.params.put("departmentId", String.valueOf(UserSession.getDepartmentId()));
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/user/index";
	}

}
