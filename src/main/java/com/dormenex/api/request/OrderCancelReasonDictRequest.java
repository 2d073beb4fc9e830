/*
 * Builds an uncached POST that fetches the order-cancel reason list; it takes no input and always
 * sends type "2".
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class OrderCancelReasonDictRequest extends BaseHostRequest{
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.url = getFullUrl() ;
		requestConfig.method = IHttpTask.HttpMethod.METHOD_POST ;
		requestConfig.cacheEnabled = false ;
		requestConfig.params.put("type" , "2") ;
		return requestConfig;
	}

	@Override
	public String getPath() {
		return "/order/getOrderCancelReasonDict";
	}
}
