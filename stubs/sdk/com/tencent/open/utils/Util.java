// Stand-in for the QQ open SDK's com.tencent.open.utils.Util: the one helper used, telling a web address.
package com.tencent.open.utils;

public class Util {
	public static boolean isValidUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}
