/*
 * Builds an uncached GET request on the CdnHostRequest base that sends one integer type parameter
 * to the activity endpoint.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ActivityList extends CdnHostRequest {

	private int type;
	
	public ActivityList(int type) {
		this.type = type;
	}
	
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		// type is sent as its decimal string, so 3 becomes "3".
		taskInfo.params.put("type", String.valueOf(type));
		taskInfo.cacheEnabled = false;
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/activity/getActivity.htm";
	}
}
