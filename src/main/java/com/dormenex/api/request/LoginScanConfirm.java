/*
 * Builds an uncached GET request that carries the scan-login code to the confirm endpoint, the
 * counterpart of LoginScanCancel.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 免密登录确认
 */
public class LoginScanConfirm extends SecureHostRequest {

    private String code;

    public LoginScanConfirm(String code) {
        this.code = code;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        // The code is not checked here, so an empty or null value is passed to the parameter map
        // as it is.
        config.params.put("code", code);
        return config;
    }

    @Override
    public String getPath() {
        return "/user/loginUserScanConfirm.htm";
    }
}
