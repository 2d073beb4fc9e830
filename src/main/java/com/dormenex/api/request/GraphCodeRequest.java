/*
 * Requests a graphic code for a mobile number with an uncached GET to /messages/graphCode.htm on
 * the secure host base. mobile and type are sent exactly as given, nulls included, and
 * createTaskInfo is public here.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class GraphCodeRequest extends SecureHostRequest {
	private String mobile;
	private String type;

	public GraphCodeRequest(String mobile, String type) {
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig infoTask = new IHttpTask.RequestConfig();
		infoTask.url = getFullUrl();
		infoTask.method = IHttpTask.HttpMethod.METHOD_GET;
		infoTask.params.put("mobile", mobile);
		infoTask.params.put("type", type);
		infoTask.cacheEnabled = false;
		return infoTask;
	}

	@Override
	public String getPath() {
		return "/messages/graphCode.htm";
	}
}
