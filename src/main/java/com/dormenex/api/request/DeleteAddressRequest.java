/*
 * Deletes one address, identified by its id, with a GET to the secure API host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class DeleteAddressRequest extends SecureHostRequest {

	private int addrId;

	public DeleteAddressRequest(int addrId) {
		this.addrId = addrId;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		// Caching is turned off, so the offline fallback never answers this request from the
		// cache.
		taskInfo.cacheEnabled = false;
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		// The id becomes part of the cache key URL, so each address id has its own entry.
		taskInfo.params.put("addrId", String.valueOf(addrId));
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/address/delAddr.htm";
	}

}
