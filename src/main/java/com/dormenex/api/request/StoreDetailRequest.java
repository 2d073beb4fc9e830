/*
 * Fetches a store's detail from the base host and sends the saved etag, so the server can answer
 * 304.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class StoreDetailRequest extends BaseHostRequest {
	
	private int departmentId;
	
	public StoreDetailRequest(int departmentId) {
		this.departmentId = departmentId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		taskInfo.cacheEnabled = false;
		
		// Only a positive id is sent; otherwise the session's department id from the common
		// parameters is used.
		if(departmentId > 0){
			taskInfo.params.put("departmentId", String.valueOf(departmentId));
		}
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/store/detail";
	}
	
	/**
	 * Turns on the etag parameter; a 304 reply is then answered from the body cached under the
	 * same URL.
	 */
	@Override
	protected boolean useEtag() {
		return true;
	}

}
