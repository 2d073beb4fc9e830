/*
 * Picks the host for its subclasses: a non-empty home host from HostConfig wins, otherwise the
 * fallback host from DefaultHosts is used.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.host.DefaultHosts;

public abstract class FallbackHostRequest extends CachedJsonRequest {

	/**
	 * Read once from DefaultHosts when the class loads.
	 */
	protected static String fallbackHost = DefaultHosts.getFallbackHost();

	@Override
	public String getHost() {
		String host = HostConfig.getHomeHost();
		if (!TextUtils.isEmpty(host))
			return host;

		return fallbackHost;
	}

}
