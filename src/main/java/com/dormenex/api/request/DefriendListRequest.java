/*
 * Fetches one page of the defriend list with an uncached GET to /community/getDefriendList.htm on
 * the plain host base.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class DefriendListRequest extends PlainHostRequest
{
    private String pageIndex;
    private String pageSize;
	public DefriendListRequest(int pageIndex)
	{
      this.pageIndex = String.valueOf(pageIndex);
      // Page size is fixed at 20, and both values are turned into strings once here; e.g. page 3
      // sends pageIndex "3" and pageSize "20".
      this.pageSize = String.valueOf(20);
	}
	
	@Override
	public IHttpTask.RequestConfig createTaskInfo()
	{
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.cacheEnabled = false;
		info.method = IHttpTask.HttpMethod.METHOD_GET;
		info.params.put("pageIndex", pageIndex);
		info.params.put("pageSize", pageSize);
		return info;
	}

	@Override
	public String getPath() {
		return "/community/getDefriendList.htm";
	}
}
