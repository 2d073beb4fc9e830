/*
 * Builds a GET to the winebibber endpoint with no parameters and with cacheEnabled set to true.
 * The constructor takes no arguments, so every instance builds the same config.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class MyWinebibberTask extends SecureHostRequest {
    public MyWinebibberTask() {
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        config.cacheEnabled = true;
        return config;
    }

    @Override
    public String getPath() {
        return "/user/myWinebibber.htm";
    }
}
