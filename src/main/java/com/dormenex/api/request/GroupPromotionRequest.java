/*
 * Looks up a group promotion for a product with a GET to /promotion/getGroupPromotionById.htm on
 * the mobile host base, sending both ids as decimal strings. cacheEnabled is not set, so the
 * RequestConfig default applies.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class GroupPromotionRequest extends MobileHostRequest {

	private int promotionId;
	private int productId;

	public GroupPromotionRequest(int promotionId, int productId) {
		this.promotionId = promotionId;
		this.productId = productId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.params.put("promotionId", String.valueOf(promotionId));
		info.params.put("productId", String.valueOf(productId));

		return info;
	}

	@Override
	public String getPath() {
		return "/promotion/getGroupPromotionById.htm";
	}

}
