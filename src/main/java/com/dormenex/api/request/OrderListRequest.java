/*
 * Pages through orders filtered by state with an uncached GET to /order/getOrderList.htm on the
 * secure host base. orderState, pageIndex and pageSize are always sent as decimal strings.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class OrderListRequest extends SecureHostRequest {
	private int orderState;
	private int pageIndex;
	private int pageSize;
	private String keywords;

	public OrderListRequest(int orderState, int pageIndex, int pageSize, String keywords) {
		this.orderState = orderState;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.keywords = keywords;
	}

	/**
	 * Leaves keywords null, which createTaskInfo treats like empty text and so omits the keywords
	 * parameter.
	 */
	public OrderListRequest(int orderState, int pageIndex, int pageSize) {
		this.orderState = orderState;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig infoTask = new IHttpTask.RequestConfig();
		infoTask.url = getFullUrl();
		infoTask.cacheEnabled = false;
		infoTask.method = IHttpTask.HttpMethod.METHOD_GET;
		infoTask.params.put("orderState", String.valueOf(orderState));
		// keywords is added only when non-empty, so a keyword search and a plain state listing
		// share this class and differ only by this field.
		if (!TextUtils.isEmpty(keywords)) {
			infoTask.params.put("keywords", keywords);
		}
		infoTask.params.put("pageIndex", String.valueOf(pageIndex));
		infoTask.params.put("pageSize", String.valueOf(pageSize));
		return infoTask;
	}

	@Override
	public String getPath() {
		return "/order/getOrderList.htm";
	}
}
