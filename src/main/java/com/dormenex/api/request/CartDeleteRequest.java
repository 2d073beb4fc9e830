/*
 * Builds an uncached GET that removes cart items. The sku ids go out as the single string given to
 * the constructor, with no splitting or checking here.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 将商品从购物车中移除
 */
public class CartDeleteRequest extends BackupHostRequest {

	private String skuIds;

	public CartDeleteRequest(String skuIds) {
		this.skuIds = skuIds;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.cacheEnabled = false;

		config.params.put("skuIds", skuIds);

		return config;
	}

	@Override
	public String getPath() {
		return "/shoppingcart/delete.htm";
	}
}
