/*
 * Builds an uncached, parameterless GET to a product authenticity table endpoint on the mobile
 * host, with the URL taken from the inherited getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 防伪溯源 会话分类任务
 */
public class AuthenticityTableTask extends MobileHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
		result.cacheEnabled = false;
		result.url = getFullUrl();
		result.method = IHttpTask.HttpMethod.METHOD_GET;
		return result;
	}
	@Override
    public String getPath() {
		return "/product/authenticityTajbleInfo.htm";
	}
}
