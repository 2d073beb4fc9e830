/*
 * Builds an uncached GET that requests a mobile verification code on the secure host. Mobile and
 * type are always sent. Token and code are optional and are added only when non-empty, so passing
 * null or "" omits them.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取手机验证码
 */

public class MobileCodeTask extends SecureHostRequest {

    private String mobile;
    private String type;
    private String code;
    private String token;

    /**
     * All four values are stored as given; the filtering happens only when the request is built.
     */
    public MobileCodeTask(String mobile, String type, String code, String token) {
        this.mobile = mobile;
        this.type = type;
        this.code = code;
        this.token = token;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.cacheEnabled = false;  // 不缓存
        // mobile and type have no null check, unlike token and code below.
        result.params.put("mobile", mobile);
        result.params.put("type", type);
        if (!TextUtils.isEmpty(token)) {
            result.params.put("token", token);
        }
        if (!TextUtils.isEmpty(code)) {
            result.params.put("code", code);
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/messages/mobileCode.htm";
    }
}
