/*
 * Builds a GET for the details of one category, identified by its numeric id.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 酒类别详情
 */
public class CategoryDetailRequest extends MobileHostRequest {

	private int id;

	/**
	 * @param id 类别 id
	 */
	public CategoryDetailRequest(int id) {
		this.id = id;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;

		config.params.put("id", String.valueOf(id));

		return config;
	}

	@Override
	public String getPath() {
		return "/product/categoryDetail.htm";
	}

	/**
	 * Returning true opts this request into the ETag use defined by its base request.
	 */
	@Override
	protected boolean useEtag() {
		return true;
	}
}
