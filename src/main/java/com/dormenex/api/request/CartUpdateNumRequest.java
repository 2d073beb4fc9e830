/*
 * Builds an uncached GET that sets the quantity of one cart item, identified by skuId.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 更新购物车中商品数量
 */
public class CartUpdateNumRequest extends BackupHostRequest {

	private String skuId;
	private int num;

	public CartUpdateNumRequest(String skuId, int num) {
		this.skuId = skuId;
		this.num = num;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.cacheEnabled = false;

		config.params.put("skuId", skuId);
		// The count is sent as decimal text, so 3 becomes "3"; no range check is made here.
		config.params.put("num", String.valueOf(num));

		return config;
	}

	@Override
	public String getPath() {
		return "/shoppingcart/updateNum.htm";
	}
}
