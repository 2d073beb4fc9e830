/*
 * Builds an uncached, parameterless GET on the plain host for the unread message count, with the
 * URL taken from getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <获取未读消息数>
*/
public class UnreadMsgNumTask extends PlainHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
		result.url = getFullUrl();
		result.cacheEnabled = false;
		result.method = IHttpTask.HttpMethod.METHOD_GET;
		return result;
	}
	@Override
    public String getPath() {
		return "/im/getUnreadMsgNum.htm";
	}
}
