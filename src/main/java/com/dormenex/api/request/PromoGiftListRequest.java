/*
 * Builds an uncached GET for the gift list of one gift promotion.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 赠品活动纬度获取赠品列表
 */
public class PromoGiftListRequest extends BackupHostRequest {

	private String promoId;

	/**
	 * @param promoId 赠品活动id
	 */
	public PromoGiftListRequest(int promoId) {
		// The id is turned into text once, at construction; for example, 42 is stored as "42" and
		// sent as promoId.
		this.promoId = String.valueOf(promoId);
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.params.put("promoId", promoId);
		config.cacheEnabled = false;

		return config;
	}

	@Override
	public String getPath() {
		return "/promo/findGiftListByPromoId.htm";
	}
}
