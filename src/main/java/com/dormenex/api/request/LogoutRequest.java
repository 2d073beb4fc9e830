/*
 * Sends an uncached GET to /user/loginOut.htm that includes the token whenever one is present.
 */
package com.dormenex.api.request;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class LogoutRequest extends SecureHostRequest {

    private String token;

    public LogoutRequest(String token) {
        this.token = token;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        //是否缓存
        taskInfo.cacheEnabled = false;
        // The token key is added only when CommonUtils.isNotEmpty accepts it; otherwise the
        // request goes out with no parameters.
        if (CommonUtils.isNotEmpty(token)) {
            taskInfo.params.put("token", token);
        }
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/loginOut.htm";
    }
}
