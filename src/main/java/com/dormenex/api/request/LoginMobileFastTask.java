/*
 * Posts an uncached fast mobile login with number, verification code and blackBox to the secure
 * host. A static retUrl, shared by all instances, is set or cleared between requests and is added
 * only when non-empty.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <快速登录>
 *
 */

public class LoginMobileFastTask extends SecureHostRequest {

    private String mobile;
    private String verifyCode;
    private String blackBox;
    /**
     * The field is static, so a value set through setRetUrl stays for every later request until
     * clearRetUrl or another set replaces it.
     */
    private static String retUrl;

    public LoginMobileFastTask(String mobile, String verifyCode, String blackBox) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.blackBox = blackBox;
    }

    public static void setRetUrl(String retUrl) {
        LoginMobileFastTask.retUrl = retUrl;
    }

    /**
     * Sets an empty string rather than null. TextUtils.isEmpty is true for both, so either way
     * retUrl is left out of the request.
     */
    public static void clearRetUrl() {
        retUrl = "";
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_POST;
        result.cacheEnabled = false;
        result.params.put("mobile", mobile);
        result.params.put("verifyCode", verifyCode);
        result.params.put("blackBox", blackBox);
        if (!TextUtils.isEmpty(retUrl)) {
            result.params.put("retUrl", retUrl);
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/user/loginMobileFast.htm";
    }
}
