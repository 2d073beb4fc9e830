package com.dormenex.client.util.host;

/**
 * The hosts the requests fall back to. All of them are the one shop server named by the system
 * property "shop.server" (e.g. http://127.0.0.1:8765), which is also the default.
 */
public class DefaultHosts {

	private static String server() {
		return System.getProperty("shop.server", "http://127.0.0.1:8765");
	}

	public static String getDefaultHost() {
		return server();
	}

	public static String getBaseHost() {
		return server();
	}

	public static String getAltHost() {
		return server();
	}

	public static String getApiHost() {
		return server();
	}

	public static String getBackupHost() {
		return server();
	}

	public static String getCdnHost() {
		return server();
	}

	public static String getFallbackHost() {
		return server();
	}

	public static String getFixedHost() {
		return server();
	}

	public static String getMobileHost() {
		return server();
	}

	public static String getSslHost() {
		return server();
	}

	public static String getWapHost() {
		return server();
	}
}
