/*
 * Builds an uncached POST that marks cart items as selected or unselected.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 设置购物车中商品是否被选中
 */
public class CartUpdateCheckRequest extends BackupHostRequest {

	private String skuIds;
	private boolean checked;

	public CartUpdateCheckRequest(String skuIds, boolean checked) {
		this.skuIds = skuIds;
		this.checked = checked;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_POST;
		config.cacheEnabled = false;

		config.params.put("skuIds", skuIds);
		// The flag is sent as the text "true" or "false", and skuIds is passed through unchanged.
		config.params.put("checked", String.valueOf(checked));

		return config;
	}

	@Override
	public String getPath() {
		return "/shoppingcart/updateCheck.htm";
	}
}
