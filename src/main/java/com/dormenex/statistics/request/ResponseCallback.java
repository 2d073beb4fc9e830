/*
 * Delivers one request's outcome in two stages: a preview hook runs on the calling thread, then
 * onSuccess or onError runs on the main thread through a Handler message. Outside debug mode any
 * exception thrown by these hooks is swallowed; in debug mode it propagates.
 */
package com.dormenex.statistics.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dormenex.statistics.contract.StatisticsConfig;
import com.dormenex.statistics.result.RootResult;

/**
 * response callback
 */
public abstract class ResponseCallback<T> {

	/**
	 * Bound to the main looper, so handling happens on the UI thread whichever thread sends;
	 * message 1 carries a RootResult in obj, message 2 an error code in arg1 and its text in obj.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (StatisticsConfig.debug) {
					onSuccess((RootResult) msg.obj);
				} else {
					try {
						onSuccess((RootResult) msg.obj);
					} catch (Exception e) {
					}
				}
				break;
			case 2:
				if (StatisticsConfig.debug) {
					onError(msg.arg1, (String) msg.obj);
				} else {
					try {
						onError(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		};
	};

	final void dispatchResult(RootResult<T> result) {
		if (StatisticsConfig.debug) {
			onResultPreview(result);
		} else {
			try {
				onResultPreview(result);
			} catch (Exception e) {
			}
		}
		Message msg = Message.obtain(handler, 1, result);
		handler.sendMessage(msg);
	}

	final void dispatchError(int errorCode, String errorMsg) {
		if (StatisticsConfig.debug) {
			onErrorPreview(errorCode, errorMsg);
		} else {
			try {
				onErrorPreview(errorCode, errorMsg);
			} catch (Exception e) {
			}
		}
		Message errorMsgObj = Message.obtain(handler, 2, errorCode, 0, errorMsg);
		handler.sendMessage(errorMsgObj);
	}

	public void onResultPreview(RootResult<T> result) {
	}

	public abstract void onSuccess(RootResult<T> result);

	public void onErrorPreview(int errorCode, String errorMsg) {
	}

	public abstract void onError(int errorCode, String errorMsg);

}
