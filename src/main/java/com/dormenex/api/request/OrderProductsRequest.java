/*
 * Fetches the products of one order with an uncached GET to /order/orderProducts.htm on the CDN
 * host base.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class OrderProductsRequest extends CdnHostRequest {
	private String orderSN;
	private int orderId;

	public OrderProductsRequest(int orderId, String orderSN) {
		this.orderSN = orderSN;
		this.orderId = orderId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;
		// orderSN is sent only when non-empty and orderId only when it is not -1; passing -1 and
		// an empty string sends no identifier at all.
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
		return "/order/orderProducts.htm";
	}
}
