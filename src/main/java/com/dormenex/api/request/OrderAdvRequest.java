/*
 * Fetches advertising content for an order with an uncached GET to /order/adv.htm on the CDN host
 * base; orderSN is the only parameter and is sent as given.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class OrderAdvRequest extends CdnHostRequest {
	private String orderSN;

	public OrderAdvRequest(String orderSN) {
		this.orderSN = orderSN;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;
		info.params.put("orderSN", orderSN);
		return info;
	}

	@Override
	public String getPath() {
		return "/order/adv.htm";
	}
}
