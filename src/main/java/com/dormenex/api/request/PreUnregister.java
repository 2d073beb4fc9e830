/*
 * Builds a parameterless, uncached GET request to the pre-unregister endpoint. Unregister is the
 * separate POST that sends the verification code.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class PreUnregister extends SecureHostRequest {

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
		return "/user/preUnregister.htm";
	}

}
