/*
 * Returns a new requester on every call; JSON and string requests both get a StringHttpTask, while
 * uploads and downloads get their own requester classes.
 */
package com.dormenex.http.request.okhttp;

import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.request.RequesterFactory;

/**
 * okhttp请求器工厂
 * 
 */
public class OkHttpRequesterFactory implements RequesterFactory {
	@Override
	public HttpRequester createJsonRequester() {
		return new StringHttpTask();
	}

	@Override
	public HttpRequester createUploadRequester() {
		// 上传文件请求
		return new UploadRequester();
	}

	@Override
	public HttpRequester createDownloadRequester() {
		// 下载文件请求
		return new DownloadRequester();
	}

	@Override
	public HttpRequester createStringRequester() {
		// 字符串请求
		return new StringHttpTask();
	}

}
