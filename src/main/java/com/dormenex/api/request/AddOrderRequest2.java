/*
 * Serializes the OrderPrepareParameter to JSON once, in the constructor, and sends that text as
 * the single orderAddInfo form field. The request is an uncached POST to /orderset/addorder.htm on
 * the CDN host base.
 */
package com.dormenex.api.request;

import com.dormenex.log.Logger;
import com.dormenex.api.parameter.OrderPrepareParameter;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.http.task.IHttpTask;

/**
 * 订单 - 生成订单，提交订单
 */
public class AddOrderRequest2 extends CdnHostRequest {
	private OrderPrepareParameter orderPrepareParameter;
	private String orderAddInfo;

	public AddOrderRequest2(OrderPrepareParameter orderPrepareParameter) {
		this.orderPrepareParameter = orderPrepareParameter;
		try {
			orderAddInfo = JsonUtils.toJson(this.orderPrepareParameter).toString();
			Logger.log("ApiOrderCommit", orderAddInfo);
		} catch (Exception e) {
			Logger.logError("ApiOrderCommit", "", e);
		}
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {

		IHttpTask.RequestConfig infoTask = new IHttpTask.RequestConfig();
		infoTask.url = getFullUrl();
		infoTask.method = IHttpTask.HttpMethod.METHOD_POST;
		infoTask.cacheEnabled = false;
		infoTask.params.put("orderAddInfo", orderAddInfo);
		return infoTask;
	}

	@Override
	public String getPath() {
		return "/orderset/addorder.htm";
	}

}
