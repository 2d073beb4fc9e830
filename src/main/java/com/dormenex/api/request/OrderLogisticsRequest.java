/*
 * Fetches logistics for an order with a GET to /order/getOrderLogistics.htm on the CDN host base.
 * cacheEnabled is not set, so the RequestConfig default applies.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class OrderLogisticsRequest extends CdnHostRequest {
	private int orderId;
	private String orderSN;

	public OrderLogisticsRequest(int orderId, String orderSN) {
		this.orderId = orderId;
		this.orderSN = orderSN;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		// A null or empty orderSN is left out, and an orderId of -1 is left out, so callers can
		// pass either identifier alone.
		if(!TextUtils.isEmpty(orderSN)){
			info.params.put("orderSN", orderSN);
		}
		if(orderId!=-1){
			info.params.put("orderId", String.valueOf(orderId));
		}
		return info;
	}

	@Override
	public String getPath() {
		return "/order/getOrderLogistics.htm";
	}
}
