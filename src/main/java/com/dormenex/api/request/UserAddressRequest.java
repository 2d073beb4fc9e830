/*
 * Builds a request to /user/address with no parameters. The method and caching keep
 * RequestConfig's defaults.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.RequestConfig;

public class UserAddressRequest extends BaseHostRequest {
    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        return config;
    }

    @Override
    public String getPath() {
        return "/user/address";
    }
}
