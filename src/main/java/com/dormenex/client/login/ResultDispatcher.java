/*
 * Parses a JSON response into T and delivers the result. Depending on the subclass's
 * requiresLogin(), delivery happens at once or after LoginGate finishes a login flow. A
 * ResultCallback given to handleResponse takes precedence over the subclass's own onResult.
 */
package com.dormenex.client.login;

import android.app.Activity;

import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.JsonUtils;

public abstract class ResultDispatcher<T> {

	public Activity activity;

	public ResultDispatcher(Activity activity) {
		this.activity = activity;
	}

	public void handleResponse(String json, Class<T> type) {
		handleResponse(json, type, null);
	}

	public void handleResponse(String json, Class<T> type, final ResultCallback<T> callback) {
		final T result = JsonUtils.fromJson(json, type);
		// When isNotEmpty rejects the parsed result, neither callback runs and nothing is
		// reported.
		if (CommonUtils.isNotEmpty(result)) {
			if (requiresLogin()) {
				LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						if (null != callback) {
							callback.onResult(result);
						} else {
							onResult(result);
						}
					}
				});
			} else {
				if (null != callback) {
					callback.onResult(result);
				} else {
					onResult(result);
				}
			}
		}
	}

	public abstract boolean requiresLogin();

	public abstract void onResult(T result);

	public interface ResultCallback<T> {

		public void onResult(T result);

	}

}
