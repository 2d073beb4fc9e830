/*
 * Builds a GET request for the address list from getFullUrl and the path below, with no parameters
 * and the cache flag left unset.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AddressList extends SecureHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
		return config;
	}

	@Override
	public String getPath() {
		return "/address/getAddressList.htm";
	}

}
