/*
 * Delivers a request's outcome in two stages. The package-level onHandle methods first call the
 * matching background hook (onResult, onError or onCache) on the caller's thread, then post the
 * same data to a main-looper Handler that calls the UI hook. When ApiConfig.DEBUG is off,
 * exceptions from any hook are caught and dropped, so a failing hook does not stop the UI stage;
 * in debug they propagate. Subclasses must implement onUIResult and onUIError; the other hooks
 * default to no-ops.
 */
package com.dormenex.api.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dormenex.api.ApiConfig;
import com.dormenex.api.result.RootResult;

/**
 * 网页请求返回数据回调接口
 */
public abstract class ResultCallback<T> {
	/**
	 * Message.what codes that tell handleMessage which UI hook to call.
	 */
	private static final int WHAT_RESULT = 1;
	private static final int WHAT_ERROR = 2;
	private static final int WHAT_CACHE = 3;
	
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_RESULT:
				if (ApiConfig.DEBUG) {
					onUIResult((RootResult<T>) msg.obj);
				} else {
					try {
						onUIResult((RootResult<T>) msg.obj);
					} catch (Exception e) {
					}
				}
				break;
			case WHAT_ERROR:
				if (ApiConfig.DEBUG) {
					onUIError(msg.arg1, (String) msg.obj);
				} else {
					try {
						onUIError(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
					}
				}
				break;
			case WHAT_CACHE:
				if (ApiConfig.DEBUG) {
					onUICache((RootResult<T>) msg.obj);
				} else {
					try {
						onUICache((RootResult<T>) msg.obj);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
		
	};
	
	/**
	 * The background hook runs before the post, so it finishes before the UI hook is queued.
	 */
	final void onHandleResult(RootResult<T> result){
		if (ApiConfig.DEBUG) {
			onResult(result);
		} else {
			try {
				onResult(result);
			} catch (Exception e) {
			}
		}
		Message msg = Message.obtain(mHandler, WHAT_RESULT, result);
		mHandler.sendMessage(msg);
	}
	
	final void onHandleError(int code, String message){
		if (ApiConfig.DEBUG) {
			onError(code, message);
		} else {
			try {
				onError(code, message);
			} catch (Exception e) {
			}
		}
		// The error code travels in arg1 and the message in obj; arg2 is unused.
		Message msg = Message.obtain(mHandler, WHAT_ERROR, code, 0, message);
		mHandler.sendMessage(msg);
	}
	
	final void onHandleCache(RootResult<T> result){
		if (ApiConfig.DEBUG) {
			onCache(result);
		} else {
			try {
				onCache(result);
			} catch (Exception e) {
			}
		}
		Message msg = Message.obtain(mHandler, WHAT_CACHE, result);
		mHandler.sendMessage(msg);
	}
	
	public void onResult(RootResult<T> result){
		
	}
	
	public void onCache(RootResult<T> result){
		
	}
	
	public void onError(int code, String message){
		
	}
	
	public abstract void onUIResult(RootResult<T> result);
	
	public abstract void onUIError(int code, String message);
	
	public void onUICache(RootResult<T> result){
		
	}
}
