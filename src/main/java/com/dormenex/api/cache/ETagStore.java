/*
 * Keeps ETag strings in their own private SharedPreferences file, apart from the cached bodies;
 * get yields null for an absent key, and put and clear commit asynchronously through apply.
 */
package com.dormenex.api.cache;

import android.content.Context;

/**
 * ETags of the cached responses, keyed by request URL.
 */
public class ETagStore {

	private static final String NAME = "api_etag";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
