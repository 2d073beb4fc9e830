/*
 * Reads counts for one info type from /infomation/allCount.htm with a GET that has caching turned
 * on.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class InfoAllCountRequest extends SecureHostRequest {

    private String type;

    public InfoAllCountRequest(String type) {
        this.type = type;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = true;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;

        // The type is put without a check, so a null or empty type is still sent.
        taskInfo.params.put("type", type);

        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/infomation/allCount.htm";
    }
}
