/*
 * Builds the same uncached update-information GET as UpdateInfoRequest, with the same parameters
 * and debug overrides, but fixes the timeout through getTimeout.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.api.ApiConfig;
import com.dormenex.client.session.ConfigTestPrefs;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.http.task.IHttpTask;

/**
 * 获取更新信息(固定超时)
 */
public class UpdateInfoWithTimeoutRequest extends FallbackHostRequest {

	@Override
	protected IHttpTask.RequestConfig createTaskInfo() {
		IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

		config.url = getFullUrl();
		config.method = IHttpTask.HttpMethod.METHOD_GET;
		config.cacheEnabled = false;

		// Default OS version; a non-empty test API level written later under the same key takes
		// its place.
		config.params.put("osLargeVersion", String.valueOf(DeviceInfo.getSdkVersion()));

		// 开启时用本地测试配置覆盖请求参数
		if (ApiConfig.DEBUG) {
			// Empty test preferences are skipped, so they never blank out a value or add a
			// parameter.
			String netEnv = ConfigTestPrefs.getNetEnv();
			if (!TextUtils.isEmpty(netEnv)) {
				config.params.put("netEnv", netEnv);
			}
			String appVersion = ConfigTestPrefs.getVersion();
			if (!TextUtils.isEmpty(appVersion)) {
				config.params.put("appVersion", appVersion);
			}
			String osLargeVersion = ConfigTestPrefs.getApiLevel();
			if (!TextUtils.isEmpty(osLargeVersion)) {
				config.params.put("osLargeVersion", osLargeVersion);
			}
			String channel = ConfigTestPrefs.getChannel();
			// As in the plain update request, the test channel is sent under the name cpsId.
			if (!TextUtils.isEmpty(channel)) {
				config.params.put("cpsId", channel);
			}
		}

		return config;
	}

	@Override
	public String getPath() {
		return "/home/getUpdateInfo.htm";
	}

	/**
	 * 固定的超时时间
	 */
	@Override
	protected int getTimeout() {
		// The value depends on no field or state, so every instance uses the same limit of 5000.
		return 5000;
	}
}
