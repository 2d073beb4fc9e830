/*
 * Sends an uncached POST to the password recovery endpoint on the secure host, carrying a mobile
 * number and a verification code.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 找回密码
 */

public class BackPasswordTask extends SecureHostRequest {

    private String mobile;
    private String verifyCode;

    public BackPasswordTask(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_POST;
        result.cacheEnabled = false;
        // Both values go in without null or empty checks, so callers must supply them; they are
        // sent exactly as passed to the constructor.
        result.params.put("mobile", mobile);
        result.params.put("verifyCode", verifyCode);
        return result;
    }

    @Override
    public String getPath() {
        return "/user/backPassWord.htm";
    }
}
