/*
 * Picks the host for requests on the CDN host: a non-empty OMS host from HostConfig wins,
 * otherwise the CDN host from DefaultHosts is used.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.host.DefaultHosts;

public abstract class CdnHostRequest extends CachedJsonRequest {

	/**
	 * Read once from DefaultHosts when the class loads; it is non-final, so a subclass can replace
	 * it.
	 */
	protected static String cdnHost = DefaultHosts.getCdnHost();

	@Override
	public String getHost() {
		String host = HostConfig.getOmsHost();
		if (!TextUtils.isEmpty(host))
			return host;

		return cdnHost;
	}

}
