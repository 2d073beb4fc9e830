/*
 * Requests the index page from the base host, optionally for a given city and position.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class IndexRequest extends BaseHostRequest {

	private boolean flag;
	private String cityCode;
	private String lat;
	private String lng;
	
	public IndexRequest(boolean flag, String cityCode, String lat, String lng) {
		this.flag = flag;
		this.cityCode = cityCode;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
		taskInfo.url = getFullUrl();
		taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
		// Each of city code, longitude and latitude is sent only when non-empty; a missing one
		// leaves the session value from the common parameters in place when those are merged, for
		// example an empty cityCode sends the session's city code.
		if (!TextUtils.isEmpty(this.cityCode)) {
			taskInfo.params.put("cityCode", this.cityCode);
		}

		if (!TextUtils.isEmpty(this.lng)) {
			taskInfo.params.put("lng", this.lng);
		}

		if (!TextUtils.isEmpty(this.lat)) {
			taskInfo.params.put("lat", this.lat);
		}
		return taskInfo;
	}

	@Override
	public String getPath() {
		return "/index";
	}

}
