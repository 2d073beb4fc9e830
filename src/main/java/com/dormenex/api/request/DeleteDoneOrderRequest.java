/*
 * Deletes a finished order through an uncached GET to /order/deleteDoneOrder.htm on the CDN host
 * base. It sends orderSN and orderId as given, with no -1 or empty filtering.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class DeleteDoneOrderRequest extends CdnHostRequest {
	private int orderId;
	private String orderSN;

	public DeleteDoneOrderRequest(int orderId, String orderSN) {
		this.orderId = orderId;
		this.orderSN = orderSN;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;
		info.params.put("orderSN", orderSN);
		info.params.put("orderId", String.valueOf(orderId));
		return info;
	}

	@Override
	public String getPath() {
		return "/order/deleteDoneOrder.htm";
	}
}
