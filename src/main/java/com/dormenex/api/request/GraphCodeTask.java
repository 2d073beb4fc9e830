/*
 * Builds an uncached GET for a graphic verification code on the secure host. The type is always
 * sent, while mobile and token are sent only when non-empty.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取图形验证码
 * 
 */

public class GraphCodeTask extends SecureHostRequest {
	
	private String mobile;
	private String type;
	private String token;

	public GraphCodeTask(String mobile, String type) {
		this.mobile = mobile;
		this.type = type;
	}
	/**
	 * This form leaves mobile null, so only the type parameter is sent. For example, type 2
	 * becomes the string "2".
	 */
	public GraphCodeTask(int type) {
		this.type = String.valueOf(type);
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
		result.url = getFullUrl();
		result.method = IHttpTask.HttpMethod.METHOD_GET;
		result.cacheEnabled = false;  // 不缓存
		// Mobile is checked with TextUtils.isEmpty, so both null and "" omit it.
		if(!TextUtils.isEmpty(mobile)){
			result.params.put("mobile", mobile);
		}
		result.params.put("type", String.valueOf(type));
		if(!TextUtils.isEmpty(token)){
			result.params.put("token", token);
		}
		return result;
	}

	@Override
    public String getPath() {
		return "/messages/graphCode.htm";
	}

}
