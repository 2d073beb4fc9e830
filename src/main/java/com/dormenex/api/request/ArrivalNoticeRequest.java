/*
 * Sends an uncached GET to /product/saveArrivalNotice.htm on the mobile host base, carrying the
 * product id as the decimal string productId; the id is passed through as given, with no range
 * check.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ArrivalNoticeRequest extends MobileHostRequest {

	private int productId;

	public ArrivalNoticeRequest(int productId) {

		this.productId = productId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = false;

		info.params.put("productId", String.valueOf(productId));
		return info;
	}

	@Override
	public String getPath() {
		return "/product/saveArrivalNotice.htm";
	}

}
