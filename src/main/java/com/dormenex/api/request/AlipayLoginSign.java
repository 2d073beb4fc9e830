/*
 * Builds a parameterless GET request to the Alipay login-sign endpoint, with cacheEnabled set to
 * false.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AlipayLoginSign extends SecureHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.cacheEnabled = false;
		return config;
	}

	@Override
	public String getPath() {
		return "/user/alipayLoginSign.htm";
	}

}
