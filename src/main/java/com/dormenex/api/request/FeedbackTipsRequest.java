/*
 * Fetches tips from /feedBack/tips.htm with a GET that carries no parameters, and it is one of the
 * few requests here that turn caching on.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class FeedbackTipsRequest extends SecureHostRequest {
    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = true;
        return config;
    }

    @Override
    public String getPath() {
        return "/feedBack/tips.htm";
    }
}
