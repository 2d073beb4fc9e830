/*
 * Builds a GET request with no parameters for the region list.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class RegionList extends MobileHostRequest {

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        // This is the only request in these files that sets cacheEnabled to true.
        config.cacheEnabled = true;
        config.method = IHttpTask.HttpMethod.METHOD_GET;
		return config;
	}

	@Override
	public String getPath(){
		return "/product/regionList.htm";
	}
	
	/**
	 * useEtag is overridden only in this class, and it returns true on every call.
	 */
	@Override
	protected boolean useEtag() {
		return true;
	}

}
