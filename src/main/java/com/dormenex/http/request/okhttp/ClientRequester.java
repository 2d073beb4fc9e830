/*
 * Builds one OkHttpClient on the first prepare call and shares it across all subclass instances,
 * using double-checked locking.
 */
package com.dormenex.http.request.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * 共用OkHttpClient的请求器基类
 * 
 */
public abstract class ClientRequester extends BaseUrlRequester {
	protected static volatile OkHttpClient client;

	@Override
	protected void prepare(Context context) throws Exception {
		if (client == null) {
			synchronized (ClientRequester.class) {
				if (client == null) {
					// OkHttpClient
					client = new OkHttpClient.Builder()//
							.connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)//
							.writeTimeout(getTimeout(), TimeUnit.MILLISECONDS)//
							.readTimeout(getTimeout(), TimeUnit.MILLISECONDS)//
							.connectionPool(new ConnectionPool(3, 120, TimeUnit.SECONDS))//
							.build();
				}
			}
		}
	}

}
