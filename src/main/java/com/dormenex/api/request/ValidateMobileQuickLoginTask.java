/*
 * Builds an uncached POST that carries a verification code for the quick-login mobile check.
 * createTaskInfo is public here, unlike most sibling overrides, which are protected.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ValidateMobileQuickLoginTask extends SecureHostRequest {
    private String verifyCode;

    public ValidateMobileQuickLoginTask(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;

        // The code is posted exactly as given, with no trimming or empty check.
        config.params.put("verifyCode", verifyCode);

        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/user/validateMobileQuickLogin.htm";
    }
}
