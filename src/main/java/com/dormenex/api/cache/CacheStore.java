/*
 * Keeps string values in one private SharedPreferences file; each call reopens it by name, get
 * yields null for an absent key, and put and clear commit asynchronously through apply.
 */
package com.dormenex.api.cache;

import android.content.Context;

/**
 * Response bodies of the API, keyed by request URL.
 */
public class CacheStore {

	private static final String NAME = "api_cache";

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
