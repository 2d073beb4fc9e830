package com.dormenex.http.request;

import android.content.Context;

import com.dormenex.http.task.IHttpTask;

/**
 * http请求接口
 * 
 */
public interface HttpRequester {
	/**
	 * 执行请求
	 */
	void execute(Context context, IHttpTask task);

	/**
	 * 取消请求
	 */
	void cancel();
}
