/*
 * Builds an uncached POST to the module data endpoint with no parameters. The request carries only
 * the URL from the SecureHostRequest base and the method.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ModuleDataTask extends SecureHostRequest {
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        return config;
    }

    @Override
    public String getPath() {
        return "/user/getModuleData.htm";
    }
}
