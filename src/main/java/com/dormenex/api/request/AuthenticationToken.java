/*
 * Builds a GET request with no parameters and caching off for the real-name verification token
 * endpoint. It shares the rpauthentication path with AuthenticationCallback.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获得实名验证凭证
 */
public class AuthenticationToken extends SecureHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/rpauthentication/authenticationToken.htm";
    }
}
