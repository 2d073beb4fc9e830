package com.dormenex.api;

import com.dormenex.client.adapter22.EnvironmentConfig;

/**
 * API settings.
 */
public interface ApiConfig {

	/**
	 * Follows the same setting as HttpConfig.DEBUG.
	 */
	boolean DEBUG = EnvironmentConfig.overrideEnabled;

	/**
	 * The useCachePolicy values handed to ApiRequest.execute.
	 */
	boolean CACHE_ENABLED = true;

	boolean DEFAULT_CONFIG = false;

	boolean showLoading = false;
}
