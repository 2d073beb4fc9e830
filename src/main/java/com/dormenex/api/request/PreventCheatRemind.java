/*
 * Builds an uncached GET request for the prevent-cheat reminder endpoint, carrying a single
 * integer type parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 防作弊提醒
 *
 */
public class PreventCheatRemind extends FallbackHostRequest {

	private int type;

	public PreventCheatRemind(int type) {
		this.type = type;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		taskInfo.cacheEnabled = false;
		// type is sent as its decimal string, so 1 becomes "1".
		taskInfo.params.put("type", String.valueOf(type));
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/home/preventCheatRemind.htm";
	}
}
