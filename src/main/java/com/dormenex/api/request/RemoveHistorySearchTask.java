/*
 * Deletes one search history entry by GET, sending the keyword passed to the constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 删除历史记录</b><br>
 */
public class RemoveHistorySearchTask extends WapHostRequest {

	private String keyword;

	/**
	 * 删除历史记录接口
	 * 
	 * @param keyword
	 */
	public RemoveHistorySearchTask(String keyword) {
		this.keyword = keyword;
	}

	@Override
	protected RequestConfig createTaskInfo() {
		RequestConfig configParams = new RequestConfig();
		configParams.url = getFullUrl();
		configParams.method = HttpMethod.METHOD_GET;
		// The keyword is put as given, with no trimming or empty check.
		configParams.params.put("keyword", keyword);
		return configParams;
	}

	@Override
	public String getPath() {
		return "/search/removeHistorySearch.htm";
	}

}
