/*
 * Sends a request through a RequestSender and turns its JSON reply into a RootResult for a
 * ResponseCallback. A transport error is forwarded unchanged. A reply is parsed, copied into a
 * fresh RootResult, cleaned by ResultVerifier.verify and dispatched; any exception on that path is
 * reported as error code -1 carrying the stack trace text.
 */
package com.dormenex.statistics.request;

import android.content.Context;

import com.dormenex.http.task.TaskCallback;
import com.dormenex.log.Logger;
import com.dormenex.statistics.contract.RequestSender;
import com.dormenex.statistics.contract.StatisticsConfig;
import com.dormenex.statistics.result.RootResult;

import org.json.JSONObject;

public class StatisticsRequest<T> {

	private ResponseCallback<T> callback;
	/**
	 * guards the callback while a response is parsed and dispatched
	 */
	private byte[] lock = new byte[0];

	private RequestSender<JSONObject> source;

	public StatisticsRequest(RequestSender<JSONObject> source) {
		this.source = source;
	}

	public void send(Context context, ResponseCallback<T> callback, final Class<T> clazz) {
		send(context, callback, clazz, false);
	}

	public void send(Context context, ResponseCallback<T> callback, final Class<T> clazz, boolean single) {
		// Replaces any earlier callback; the listener reads this field only when a reply arrives,
		// so late replies to earlier sends reach the newest callback.
		this.callback = callback;
		source.send(context, new TaskCallback<JSONObject>() {

			@Override
			public void onError(int errorCode, String errorMsg) {
				// With no callback set, the error is dropped.
				if (StatisticsRequest.this.callback != null) {
					StatisticsRequest.this.callback.dispatchError(errorCode, errorMsg);
				}
			}

			@Override
			public void onData(JSONObject json) {
				if (StatisticsConfig.debug) {
					Logger.info("API", "json=" + json);
				}
				// Serializes concurrent replies, so one reply's parsing and dispatch finish before
				// the next begins.
				synchronized (lock) {
					if (StatisticsRequest.this.callback != null) {
						try {
							RootResult<T> rootResult = (RootResult<T>) ResultVerifier.parseResult(json);
							// Status, msg and data are copied into the dispatched result.
							final RootResult<T> parsedResult = new RootResult<T>();
							parsedResult.mStatus = rootResult.mStatus;
							parsedResult.mMsg = rootResult.mMsg;
							parsedResult.mData = rootResult.mData;
							ResultVerifier.verify(parsedResult.mData);
							if (StatisticsConfig.debug) {
								Logger.info("API", "json parse successful");
							}
							StatisticsRequest.this.callback.dispatchResult(parsedResult);
						} catch (Exception e) {
							if (StatisticsConfig.debug) {
								Logger.error("API", "json parse error " + Logger.getStackTraceString(e));
							}
							StatisticsRequest.this.callback.dispatchError(-1, Logger.getStackTraceString(e));
						}
					}
				}
			}
		});
	}
}
