// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer: no local caching proxy; videos play
// from their own address.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
	public HttpProxyCacheServer(Context context) {
	}

	public String getProxyUrl(String url) {
		return url;
	}
}
