/*
 * Builds a parameterless GET on the secure host for the duiba redirect URL, leaving caching at the
 * config default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取 duiba 跳转地址
 */
public class ReferUrlTask extends SecureHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        return result;
    }

    @Override
    public String getPath() {
        return "/duiba/referURL.htm";
    }
}
