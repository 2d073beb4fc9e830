/*
 * Requests a message code for a mobile number from /messages/mobileCode.htm with an uncached GET,
 * where both the message type and the number are optional parameters.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class MobileCodeRequest extends SecureHostRequest {

    private String type;
    private String mobile;

    public MobileCodeRequest(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //请求方法
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        //短信类型
        if (!TextUtils.isEmpty(type)) {

            // Each value is put only when TextUtils.isEmpty is false, so a null or empty type or
            // mobile drops that key, and with both blank the request carries no parameters.
            taskInfo.params.put("type", type);
        }
        //手机号
        if (!TextUtils.isEmpty(mobile)) {

            taskInfo.params.put("mobile", mobile);
        }
        //是否缓存
        taskInfo.cacheEnabled = false;
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/messages/mobileCode.htm";
    }
}
