/*
 * Builds a GET request for one page of a community feed filtered by shop type. shopType and
 * pageIndex come from the constructor and are sent as decimal text.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AlcoholFriendsCircle extends DefaultHostRequest {
	
	private int shopType;
	private int pageIndex;
	private int pageSize;
	
	public AlcoholFriendsCircle(int shopType, int pageIndex) {
		this.shopType = shopType;
		this.pageIndex = pageIndex;
		// Page size is fixed at 10 for every instance, and no constructor or setter changes it.
		pageSize = 10;
	}
	
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.params.put("shopType", String.valueOf(shopType));
		config.params.put("pageIndex", String.valueOf(pageIndex));
		config.params.put("pageSize", String.valueOf(pageSize));
		return config;
	}

	@Override
	public String getPath() {
		
		return "/community/getAlcoholFriendsCircleDetailFlowByShopType.htm";
	}

}
