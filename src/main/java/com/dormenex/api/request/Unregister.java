/*
 * Builds an uncached POST request that unregisters the account, sending the verification code as
 * the verifyCode form parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class Unregister extends SecureHostRequest {

	private String verifyCode;
	
	public Unregister(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        // The parameter is put before cacheEnabled is set. The order does not matter, because both
        // steps only fill the new config object.
        config.params.put("verifyCode", verifyCode);
        config.cacheEnabled = false;
		return config;
	}

	@Override
	public String getPath() {
		return "/user/unregister.htm";
	}

}
