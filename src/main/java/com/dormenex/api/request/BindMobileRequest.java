/*
 * Builds an uncached POST that binds a mobile number to the account. It sends the number and its
 * verification code, and adds token only when it is non-empty.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 绑定手机号
 */

public class BindMobileRequest extends SecureHostRequest {


    private String token;
    private String mobile;
    private String verifyCode;

    public BindMobileRequest(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.params.put("mobile", mobile);
        config.cacheEnabled = false;
        config.params.put("verifyCode", verifyCode);
        if (!TextUtils.isEmpty(token)) {
            config.params.put("token", token);
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/user/bindingMobile.htm";
    }
}
