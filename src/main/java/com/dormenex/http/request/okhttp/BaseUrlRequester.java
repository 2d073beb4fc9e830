/*
 * setupUrl copies the task's url into baseUrl; it runs after params are encoded and before
 * performRequest.
 */
package com.dormenex.http.request.okhttp;

import com.dormenex.http.request.base.AbstractHttpRequester;

/**
 * 处理url的类 前缀
 * 
 */
public abstract class BaseUrlRequester extends AbstractHttpRequester {
	protected String baseUrl;

	@Override
	protected void setupUrl() throws Exception {
		baseUrl = task.getConfig().url;
	}

	@Override
	public void cancel() {
		super.cancel();
	}

}
