/*
 * Builds a parameterless GET for the address list endpoint on the secure host, with the request
 * cache turned off even though the path names a cache.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取地址列表（缓存接口）
 *
 */
public class CacheAddressTask extends SecureHostRequest {
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.cacheEnabled = false;
        return result;
    }

    @Override
    public String getPath() {
        return "/address/getCacheAddress.htm";
    }
}
