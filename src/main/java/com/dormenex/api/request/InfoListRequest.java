/*
 * Fetches the info list from /infomation/list.htm with a GET that carries no parameters and has
 * caching turned on, so every instance builds the same request.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class InfoListRequest extends SecureHostRequest {

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = true;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/infomation/list.htm";
    }
}
