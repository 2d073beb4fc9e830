/*
 * Fetches user info with a parameterless GET to /user/getUserInfo.htm on the secure host base,
 * with cacheEnabled set to true.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class UserInfoRequest extends SecureHostRequest {


	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = true;
		return info;
	}

	@Override
	public String getPath() {

		return "/user/getUserInfo.htm";
	}

}
