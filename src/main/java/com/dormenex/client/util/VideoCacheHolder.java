/*
 * Lazily builds one HttpProxyCacheServer from the application instance and hands that same server
 * to every caller.
 */
package com.dormenex.client.util;

import com.dormenex.client.comm.AppContext;

public class VideoCacheHolder {
	private static com.danikula.videocache.HttpProxyCacheServer proxyCache;

	/**
	 * Synchronized, so concurrent first calls cannot build two servers.
	 */
	public static synchronized com.danikula.videocache.HttpProxyCacheServer getProxyCache() {
		if (proxyCache == null) {
			proxyCache = createProxyCache();
		}
		return proxyCache;
	}

	private static com.danikula.videocache.HttpProxyCacheServer createProxyCache(){
		return new com.danikula.videocache.HttpProxyCacheServer(AppContext.getInstance());
	}
	
}
