/*
 * Uploads several local files in one POST to /upload.htm?category=7. The host comes from
 * HostConfig.getUploadHost rather than the base class. Retries and caching are both turned off,
 * and each path is used as both the name and the file of its entry in info.files.
 */
package com.dormenex.api.request;

import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.util.HostConfig;
import com.dormenex.http.task.IHttpTask;

import java.util.List;

public class MultiUploadRequest extends CachedJsonRequest {
	private List<String> filePaths;

	public MultiUploadRequest(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	@Override
	public IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig info = new IHttpTask.RequestConfig();
		info.url = getFullUrl();
		info.retryEnabled = false;
		info.cacheEnabled = false;
		info.method = IHttpTask.HttpMethod.METHOD_POST;
		// A null list still yields a POST, just with no files attached.
		if (filePaths != null) {
			for (String filePath : filePaths) {
				info.files.put(filePath, filePath);
			}
		}
		return info;
	}

	@Override
	public String getHost() {
		return HostConfig.getUploadHost();
	}

	@Override
	public String getPath() {
		if (EnvironmentConfig.isEnv1102()||EnvironmentConfig.isEnv1200()||EnvironmentConfig.isEnv1201()|| EnvironmentConfig.isEnv1300()||
				EnvironmentConfig.isEnv1400()) {
			return "/upload.htm?category=7";
		}
		return "/upload.htm?category=7";
	}

}
