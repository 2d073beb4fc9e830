/*
 * Builds an uncached GET request that passes a scanned code to the server for a password-free
 * back-office login. LoginScanConfirm and LoginScanCancel send the same kind of code to the
 * confirm and cancel endpoints.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 免密扫码登录后台
 */
public class LoginScan extends SecureHostRequest {

    private String code;

    public LoginScan(String code) {
        this.code = code;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        config.params.put("code", code);
        return config;
    }

    @Override
    public String getPath() {
        return "/user/loginUserScan.htm";
    }
}
