/*
 * Builds an uncached POST that sets a new password for a mobile number. It can also add a return
 * URL, which is held in a static field shared by every instance.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class NewPasswordTask extends SecureHostRequest {
    private String password;
    private String mobile;
    /**
     * This field is static, so setRetUrl affects every task built afterwards until clearRetUrl
     * runs. Clearing stores "", which TextUtils.isEmpty treats the same as the initial null, so no
     * retUrl key is sent.
     */
    private static String retUrl;

    public static void setRetUrl(String retUrl) {
        NewPasswordTask.retUrl = retUrl;
    }

    public static void clearRetUrl() {
        NewPasswordTask.retUrl = "";
    }

    public NewPasswordTask(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // The mobile number and the password are posted as given, with no hashing or empty check.
        config.params.put("mobile", mobile);
        config.params.put("password", password);
        if (!TextUtils.isEmpty(retUrl)) {
            config.params.put("retUrl", retUrl);
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/user/acc/newpassword.htm";
    }
}
