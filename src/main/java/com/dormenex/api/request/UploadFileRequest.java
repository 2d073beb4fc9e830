/*
 * Uploads one local file by POST to /upload.htm?category=5, using the host from
 * HostConfig.getUploadHost. Retries and caching are off.
 */
package com.dormenex.api.request;

import com.dormenex.client.util.HostConfig;
import com.dormenex.http.task.IHttpTask;

public class UploadFileRequest extends CachedJsonRequest {
	private String filePath;

	public UploadFileRequest(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.retryEnabled = false;
		info.method = IHttpTask.HttpMethod.METHOD_POST;
		// The path serves as both the name and the file of the single files entry.
		info.files.put(filePath, filePath);
		info.cacheEnabled = false;
		return info;
	}

	@Override
	public String getHost() {
		return HostConfig.getUploadHost();
	}

	@Override
	public String getPath() {
		return "/upload.htm?category=5";
	}

}
