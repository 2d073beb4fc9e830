/*
 * Fetches one page of mobile-exclusive products for a topic type with a GET to
 * /home/getMobileExclusiveProList.htm on the fallback host base, with caching enabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class MobileExclusiveProListRequest extends FallbackHostRequest {
	private String topicTypeId;
	private int pageIndex;

	public MobileExclusiveProListRequest(String topicTypeId, int pageIndex) {
		this.topicTypeId = topicTypeId;
		this.pageIndex = pageIndex;
	}


	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.cacheEnabled = true;
		info.params.put("topicTypeId", topicTypeId);
		info.params.put("pageIndex", String.valueOf(pageIndex));
		// Page size is fixed at 10, so page 2 sends pageIndex "2" and pageSize "10".
		info.params.put("pageSize", String.valueOf(10));
		return info;
	}

	@Override
	public String getPath() {
		return "/home/getMobileExclusiveProList.htm";
	}

}
