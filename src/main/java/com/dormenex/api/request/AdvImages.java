/*
 * Builds a GET request for images selected by a numeric kind. The int given to the constructor is
 * sent as the type parameter in decimal text, so 3 is sent as "3".
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AdvImages extends FallbackHostRequest {

	private int type;
	
	public AdvImages(int type) {
		this.type = type;
	}
	
	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.params.put("type", String.valueOf(type));
		return config;
	}

	@Override
	public String getPath() {
		return "/shop/getAdvImageByType.htm";
	}

}
