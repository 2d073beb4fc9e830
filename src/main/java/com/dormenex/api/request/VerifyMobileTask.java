/*
 * Builds an uncached GET on the secure host that checks a mobile number, optionally together with
 * a code.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 手机验证【验证手机可用性】
 * 
 */

public class VerifyMobileTask extends SecureHostRequest {

    private String mobile;
    private String code;

    public VerifyMobileTask(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
    /**
     * Leaves code null, so the request carries only mobile.
     */
    public VerifyMobileTask(String mobile) {
        this.mobile = mobile;
    }
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.cacheEnabled = false;  // 不缓存
        result.params.put("mobile", mobile);
        // code is sent only when it is non-null and non-empty, while mobile is always sent without
        // a check.
        if(!TextUtils.isEmpty(code)){
            result.params.put("code", code);
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/user/verify/mobile.htm";
    }

}
