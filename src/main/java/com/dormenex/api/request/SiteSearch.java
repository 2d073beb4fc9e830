/*
 * Builds an uncached POST request for one page of site-wide search results by keyword and sort
 * order.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class SiteSearch extends BaseHostRequest{

	private int pageNum;
	private int pageSize;
	private String orderBy;
	private String keyword;
	
	/**
	 * Has the same shape as ListProduct, but without department or category filters.
	 */
	public SiteSearch(int pageNum, int pageSize, String orderBy, String keyword) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.orderBy = orderBy;
		this.keyword = keyword;
	}
	
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_POST;
		config.cacheEnabled = false;

		// Page number and size go out as decimal text. orderBy and keyword are passed unchecked,
		// so a null string is handed to the map as null.
		config.params.put("pageNum", String.valueOf(pageNum));
		config.params.put("pageSize", String.valueOf(pageSize));
		config.params.put("orderBy", orderBy);
		config.params.put("keyword", keyword);
		
		return config;
	}

	@Override
	public String getPath() {
		return "/search/siteSearch";
	}

}
