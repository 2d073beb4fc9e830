/*
 * Builds an uncached, parameterless GET on the mobile host for the category tabs of the scan page.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 扫码页分类列表
 */
public class ScanTabListTask extends MobileHostRequest {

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
		return "/product/scanTabList.htm";
	}
}
