/*
 * Posts an uncached password reset to the secure host with a mobile number, a verification code
 * and a new password.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 重置密码
 */

public class ResetPasswordTask extends SecureHostRequest {

    private String mobile;
    private String verifyCode;
    private String newPassword;

    public ResetPasswordTask(String mobile, String verifyCode, String newPassword) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_POST;
        result.cacheEnabled = false;
        // None of the three values is checked; all are sent as given.
        result.params.put("mobile", mobile);
        result.params.put("verifyCode", verifyCode);
        // The parameter key is newPassWord with a capital W, which differs from the field name
        // newPassword.
        result.params.put("newPassWord", newPassword);
        return result;
    }

    @Override
    public String getPath() {
        return "/user/resetPassWord.htm";
    }
}
