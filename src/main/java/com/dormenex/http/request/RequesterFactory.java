package com.dormenex.http.request;

/**
 * 请求器工厂类
 * 
 */
public interface RequesterFactory {

	/**
	 * 建立json请求器
	 */
	HttpRequester createJsonRequester();

	/**
	 * 建立上传请求器
	 */
	HttpRequester createUploadRequester();

	/**
	 * 建立下载请求器
	 */
	HttpRequester createDownloadRequester();

	/**
	 * 输出字符串
	 */
	HttpRequester createStringRequester();

}
