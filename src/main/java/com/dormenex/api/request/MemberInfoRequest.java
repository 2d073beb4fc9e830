/*
 * Fetches the member info from the secure API host with a GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class MemberInfoRequest extends SecureHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		// Caching is on, so when offline the last cached member info can still be delivered.
		taskInfo.cacheEnabled = true;
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		return taskInfo;
	}
	
	@Override
	public String getPath() {
		return "/memberChannel/memberInfo.htm";
	}

}
