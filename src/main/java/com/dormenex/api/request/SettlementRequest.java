/*
 * Serializes an OrderPrepareParameter to JSON once, in the constructor. It then sends that text as
 * the orderSetInfo form field in an uncached POST to /orderset/settlement.htm on the CDN host
 * base.
 */
package com.dormenex.api.request;

import com.dormenex.log.Logger;
import com.dormenex.api.parameter.OrderPrepareParameter;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.http.task.IHttpTask;

import org.json.JSONObject;

/**
 * 订单 - 结算
 */
public class SettlementRequest extends CdnHostRequest {
	private String orderSetInfo;

	public SettlementRequest(OrderPrepareParameter orderPrepareParameter) {
		orderSetInfo = toJson(orderPrepareParameter);
	}

	/**
	 * Logs the JSON under the ApiOrderPrepare tag and returns it. On any exception it logs the
	 * error and returns null, so orderSetInfo is null and the POST carries a null value.
	 */
	private static String toJson(OrderPrepareParameter orderPrepareParameter) {
		try {
			JSONObject jsonObject = JsonUtils.toJson(orderPrepareParameter);
			Logger.log("ApiOrderPrepare", jsonObject.toString());
			return jsonObject.toString();
		} catch (Exception e) {
			Logger.logError("ApiOrderPrepare", "", e);
			return null;
		}
	}


	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig infoTask = new IHttpTask.RequestConfig();
		infoTask.url = getFullUrl();
		infoTask.method = IHttpTask.HttpMethod.METHOD_POST;
		infoTask.cacheEnabled = false;
		infoTask.params.put("orderSetInfo", orderSetInfo);
		return infoTask;
	}

	@Override
	public String getPath() {
		return "/orderset/settlement.htm";
	}

}
