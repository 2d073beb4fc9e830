/*
 * Groups API requests under an integer key, such as an activity's hash code, so that a whole group
 * can be cancelled together. Requests are held through weak references, so the registry does not
 * keep them alive. Entries that were already collected are skipped.
 */
package com.dormenex.client.util;

import android.util.SparseArray;

import com.dormenex.api.ApiRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallbackRegistry {
	/**
	 * Every method is synchronized on the class because SparseArray has no locking of its own.
	 */
	private static final SparseArray<List<WeakReference<ApiRequest<JSONObject>>>> jsonCallbacks = new SparseArray<List<WeakReference<ApiRequest<JSONObject>>>>();
	private static final SparseArray<List<WeakReference<ApiRequest<String>>>> stringCallbacks = new SparseArray<List<WeakReference<ApiRequest<String>>>>();

	/**
	 * Creates the list for a key on first use. Adding the same request twice stores it twice.
	 */
	public synchronized static void addJsonCallback(int id,
			ApiRequest<JSONObject> request) {
		List<WeakReference<ApiRequest<JSONObject>>> list = jsonCallbacks
				.get(id);

		if (list == null) {
			list = new ArrayList<WeakReference<ApiRequest<JSONObject>>>();
			jsonCallbacks.append(id, list);
		}

		list.add(new WeakReference<ApiRequest<JSONObject>>(request));
	}

	/**
	 * Cancels every request still reachable under the key, then removes the key, so a second call
	 * with the same key does nothing.
	 */
	public static synchronized void fireJsonCallbacks(int id) {
		List<WeakReference<ApiRequest<JSONObject>>> list = jsonCallbacks
				.get(id);

		if (list != null) {
			for (WeakReference<ApiRequest<JSONObject>> holder : list) {
				ApiRequest<JSONObject> request = holder.get();

				if (request != null) {
					request.cancel();
				}
			}
		}

		jsonCallbacks.remove(id);
	}

	static synchronized void fireStringCallbacks(int id) {
		List<WeakReference<ApiRequest<String>>> list = stringCallbacks.get(id);

		if (list != null) {
			for (WeakReference<ApiRequest<String>> holder : list) {
				ApiRequest<String> request = holder.get();

				if (request != null) {
					request.cancel();
				}
			}
		}

		stringCallbacks.remove(id);
	}
}
