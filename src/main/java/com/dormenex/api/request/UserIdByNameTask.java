/*
 * Builds a GET on the default host that looks up a user id from a user name, sent as the single
 * userName parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <根据用户名获取用户id>
*/

public class UserIdByNameTask extends DefaultHostRequest {
	
	private String userName;

	public UserIdByNameTask(String userName) {
		this.userName = userName;
	}
	
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
		result.url = getFullUrl();
		result.method = IHttpTask.HttpMethod.METHOD_GET;
		// The name is sent as given, with no empty check.
		result.params.put("userName", userName);
		return result;
	}
	@Override
    public String getPath() {
		return "/community/getUserIdByName.htm";
	}

}
