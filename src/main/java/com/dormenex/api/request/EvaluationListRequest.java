/*
 * Fetches one page of evaluations for an order with a GET to /order/getEvaluationList.htm on the
 * CDN host base. cacheEnabled is not set here, so the RequestConfig default applies.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class EvaluationListRequest extends CdnHostRequest {
	private int orderId;
	private int pageIndex;
	private int pageSize;
	private String orderSN;

	public EvaluationListRequest(int orderId, String orderSN, int pageIndex, int pageSize) {
		this.orderId = orderId;
		this.orderSN = orderSN;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
		requestConfig.url = getFullUrl();
		requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
		requestConfig.params.put("orderSN", orderSN);
		// String.valueOf of an int is never empty, so only orderId > 0 decides. An orderId of 5 is
		// sent, while 0 or -1 leave orderId out and only orderSN identifies the order.
		if(!TextUtils.isEmpty(String.valueOf(orderId))&& orderId>0
				)
		{
			requestConfig.params.put("orderId", String.valueOf(orderId));
		}
		requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
		requestConfig.params.put("pageSize", String.valueOf(pageSize));
		return requestConfig;
	}

	@Override
	public String getPath() {
		return "/order/getEvaluationList.htm";
	}
}
