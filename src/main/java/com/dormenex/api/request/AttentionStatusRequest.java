/*
 * Builds an uncached GET that asks whether one user follows another, sending both user names as
 * query parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 查询两个用户间的关注关系
 */
public class AttentionStatusRequest extends PlainHostRequest {

	private final String userName;
	private final String attentionedUserName;

	public AttentionStatusRequest(String userName, String attentionedUserName) {
		this.userName = userName;
		this.attentionedUserName = attentionedUserName;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();

		config.cacheEnabled = false;
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		// String.valueOf turns a null name into the text "null" rather than leaving the parameter
		// out.
		config.params.put("userName", String.valueOf(userName));
		config.params.put("attentionedUserName", String.valueOf(attentionedUserName));

		return config;
	}

	@Override
	public String getPath() {
		return "/community/isAttention.htm";
	}
}
