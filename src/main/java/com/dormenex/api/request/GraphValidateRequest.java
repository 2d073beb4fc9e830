/*
 * Builds an uncached GET that checks a picture verification code the user typed, together with the
 * mobile number and verification type.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 图形验证码接口
 */
public class GraphValidateRequest extends SecureHostRequest {
    private String mobile;  //  用户填写的手机号码
    private String type;    //  验证类型
    private String code;    //  用户填写的图形验证码
    public GraphValidateRequest(String mobile, String type, String code) {
        this.mobile = mobile;
        this.type = type;
        this.code = code;
    }


    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // All three values go out unchanged, with no empty or null check here.
        config.params.put("mobile", mobile);
        config.params.put("type", type);
        config.params.put("code", code);
        config.cacheEnabled = false;

        return config;
    }

    @Override
    public String getPath() {
        return "/messages/graphValidate.htm";
    }
}
