/*
 * Sends its subclasses' requests to the base host read from DefaultHosts, with no runtime
 * override.
 */
package com.dormenex.api.request;

import com.dormenex.client.util.host.DefaultHosts;

public abstract class BaseHostRequest extends CachedJsonRequest {

	/**
	 * Read once from DefaultHosts when the class loads; it is non-final, so a subclass can replace
	 * it.
	 */
	protected static String baseHost = DefaultHosts.getBaseHost();

	@Override
	public String getHost() {
		return baseHost;
	}

}
