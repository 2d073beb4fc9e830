/*
 * Builds a GET request with no parameters and caching off for the group-chat application endpoint.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 申请群聊
 */
public class ApplyGroup extends PlainHostRequest {

    /**
     * Takes no input, since the request carries only its URL, method and cache flag.
     */
    public ApplyGroup() {
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        return config;
    }

    @Override
    public String getPath() {
        return "/im/applyGroup.htm";
    }
}
