/*
 * Picks the host for requests on the API host: a non-empty user host from HostConfig wins,
 * otherwise the API host from DefaultHosts is used.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.host.DefaultHosts;

public abstract class SecureHostRequest extends CachedJsonRequest {

	/**
	 * Read once from DefaultHosts when the class loads.
	 */
	protected static String apiHost = DefaultHosts.getApiHost();

	@Override
	public String getHost() {
		String host = HostConfig.getUserHost();
		if (!TextUtils.isEmpty(host))
			return host;

		return apiHost;
	}

}
