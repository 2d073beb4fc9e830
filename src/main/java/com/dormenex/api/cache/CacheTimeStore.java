package com.dormenex.api.cache;

import android.content.Context;

/**
 * Save times (ms) of the cached responses, keyed by request URL.
 */
public class CacheTimeStore {

	private static final String NAME = "api_cache_time";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
