/*
 * Builds an uncached POST that checks the user's current login password, sent as the password
 * parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 验证旧登录密码
 */
public class ValidateOriginalPwdRequest extends SecureHostRequest {

	private String password;

	public ValidateOriginalPwdRequest(String password) {
		this.password = password;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_POST;
		// The value is sent exactly as given to the constructor; no hashing happens here.
		config.params.put("password", password);
		config.cacheEnabled = false;

		return config;
	}

	@Override
	public String getPath() {
		return "/user/validateOrignalPwd.htm";
	}
}
