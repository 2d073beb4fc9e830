/*
 * Sends its subclasses' requests to the fixed host from DefaultHosts, with no override.
 */
package com.dormenex.api.request;

import com.dormenex.client.util.host.DefaultHosts;

public abstract class FixedHostRequest extends CachedJsonRequest {

	protected static String fixedHost = DefaultHosts.getFixedHost();

	@Override
	public String getHost() {
		return fixedHost;
	}

}
