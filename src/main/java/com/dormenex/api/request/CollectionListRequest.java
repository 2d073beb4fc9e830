/*
 * Builds a GET for one page of the user's saved items, sending the page number and page size given
 * to the constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 收藏列表
 */
public class CollectionListRequest extends SecureHostRequest {

	private int pageIndex;
	private int pageSize;

	/**
	 * @param pageIndex 页码
	 * @param pageSize  每页数量
	 */
	public CollectionListRequest(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		// Both values are sent as given, with no check for zero or negative numbers; caching is
		// left at the config default.
		config.params.put("pageIndex", String.valueOf(pageIndex));
		config.params.put("pageSize", String.valueOf(pageSize));

		return config;
	}

	@Override
	public String getPath() {
		return "/collection/getCollectionList.htm";
	}
}
