/*
 * Runs one JSON API call through the wrapped request object and turns each answer into a
 * RootResult<T> for a ResultCallback. request and requestWithCache store the callback, build a
 * TaskCallback and start the call with the application context. onResult answers are parsed and go
 * to onHandleResult, and onComplete answers go to onHandleCache. Errors go to onHandleError. Both
 * parse paths run under one shared lock. A network-lost toast needs setActivity to be called
 * before the request.
 */
package com.dormenex.api.net;

import android.app.Activity;

import com.dormenex.api.ApiConfig;
import com.dormenex.api.request.BaseApiRequest;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.MonitorHelper;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.log.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class ApiRequest<T> {
	protected WeakReference<BaseActivity> activity;
	private ResultCallback<T> callback;
	/**
	 * A zero-length array used only as a monitor, so the two parse paths of one instance never run
	 * at the same time.
	 */
	private byte[] lock = new byte[0];
	private com.dormenex.api.ApiRequest<JSONObject> listener;
	
	public ApiRequest(com.dormenex.api.ApiRequest<JSONObject> l) {
		this.listener = l;
	}
	
	/**
	 * Only a BaseActivity is kept. Null or any other activity leaves the earlier reference as it
	 * was.
	 */
	public void setActivity(Activity act) {
		if (act != null && act instanceof BaseActivity) {
			activity = new WeakReference<BaseActivity>((BaseActivity) act);
		}
	}
	
	public void setActivity(BaseActivity act) {
		if (act != null) {
			activity = new WeakReference<BaseActivity>(act);
		}
	}
	
	/**
	 * The toast appears only when an activity was set, is still alive, and has no network.
	 */
	private void showNetworkLostToast() {
		if(activity != null){
			BaseActivity tmpActivity = activity.get();
			if (tmpActivity != null // 存在不为空
					&& !NetworkHelper.isNetworkAvailable(tmpActivity)) { // 网络断开
				tmpActivity.showNetWorkLostToast();
			}
		}
	}
	
	public <R> void request(final ResultCallback<R> callback, final Class<R> clazz){
		requestWithCache(callback, clazz, ApiConfig.CACHE_ENABLED);
	}
	
	@SuppressWarnings("unchecked")
	public <R> void requestWithCache(final ResultCallback<R> callback, final Class<R> clazz, boolean enableCache){
		// The callback is held on the object, so a second request on the same instance also
		// redirects answers still pending from the first.
		this.callback = (ResultCallback) callback;
		
		TaskCallback cb = new TaskCallback() {
			@Override
			public void onResult(Object r, boolean fromCache) {
				handleJson((JSONObject) r, fromCache);
			}
			
			@Override
			public void onComplete(Object r) {
				handleCacheJson((JSONObject) r);
			}
			
			public void handleCacheJson(JSONObject r) {
				Logger.info("API", "cache json=" + r);
				showNetworkLostToast();
				
				// A parse failure here is only logged, and the callback gets no error for it.
				synchronized (lock) {
					try {
						// 解析
						RootResult<?> result = ResultParser.parseResult(r);
						RootResult<T> data = new RootResult<T>();
						data.mSuccess = result.mSuccess;
						data.mErrorCode = result.mErrorCode;
						data.mErrorMsg = result.mErrorMsg;
						data.mErrorToast = result.mErrorToast;
						data.mData = ResultParser.parseData(result, (Class<T>) (Class<?>) clazz);
						
						// 校验字段
						ResultParser.verify(data.mData);
						Logger.info("API", "cache json parse successful");
						
						// 解析成功,返回给用户
						if (ApiRequest.this.callback != null) {
							ApiRequest.this.callback.onHandleCache(data);
						}
					} catch (Exception e) {
						Logger.error("API", "cache json parse error " + Logger.getStackTrace(e));
					}
				}
			}
			
			public void handleJson(JSONObject r, boolean fromCache) {
				Logger.info("API", "json=" + r);
				
				synchronized (lock) {
					try {
						// 解析
						RootResult<?> result = ResultParser.parseResult(r);
						RootResult<T> data = new RootResult<T>();
						data.mSuccess = result.mSuccess;
						data.mErrorCode = result.mErrorCode;
						data.mErrorMsg = result.mErrorMsg;
						data.mErrorToast = result.mErrorToast;
						data.mData = ResultParser.parseData(result, (Class<T>) (Class<?>) clazz);
						
						// 校验字段
						ResultParser.verify(data.mData);
						Logger.info("API", "json parse successful");
						
						// A refusal with success other than 1 is reported to the monitor only for
						// BaseApiRequest listeners. It still reaches the caller through
						// onHandleResult, not onHandleError.
						if (data.mSuccess != 1) { // 服务器返回错误
							if(listener instanceof BaseApiRequest){
								BaseApiRequest br = (BaseApiRequest) listener;
								MonitorHelper.reportApiError(br.getHost(), br.getPath(), data.mErrorCode);
							}
						}
						
						// 解析成功,返回给用户
						if (ApiRequest.this.callback != null) {
							if (data != null) {
								data.mIsCache = fromCache;
							}
							ApiRequest.this.callback.onHandleResult(data);
						}
					} catch (Exception e) {
						// Bad JSON ends in onHandleError with code -1 and the stack trace as its
						// message.
						Logger.error("API", "json parse error " + Logger.getStackTrace(e));
						if(listener instanceof BaseApiRequest){
							BaseApiRequest br = (BaseApiRequest) listener;
							MonitorHelper.reportJsonError(br.getHost(), br.getPath(), r == null ? null : r.toString());
						}
						
						if (ApiRequest.this.callback != null) {
							ApiRequest.this.callback.onHandleError(-1, Logger.getStackTrace(e));
						}
					}
				}
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				showNetworkLostToast();
				
				if (ApiRequest.this.callback != null) {
					ApiRequest.this.callback.onHandleError(errorCode, errorMsg);
				}
			}
		};
		
		// The call gets the application context, so it does not depend on the activity still being
		// alive.
		listener.execute(AppContext.getContext(), cb, enableCache);
	}
}
