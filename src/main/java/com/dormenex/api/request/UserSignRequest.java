/*
 * Sends a GET with no parameters to /memberChannel/userSign.htm. Caching is not set, so it keeps
 * RequestConfig's default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class UserSignRequest extends SecureHostRequest {

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        return config;
    }

    @Override
    public String getPath() {
        return "/memberChannel/userSign.htm";
    }
}
