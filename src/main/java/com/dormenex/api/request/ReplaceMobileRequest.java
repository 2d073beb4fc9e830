/*
 * Submits a verification code to /user/replacementMobile.htm with an uncached GET. The code is the
 * only parameter and is sent as given, even when empty, since no check guards it.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class ReplaceMobileRequest extends SecureHostRequest {

    private String verifyCode;

    public ReplaceMobileRequest(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        //验证码
        taskInfo.params.put("verifyCode", verifyCode);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/replacementMobile.htm";
    }
}
