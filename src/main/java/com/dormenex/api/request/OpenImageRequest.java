/*
 * Fetches the opening image for a given type from /home/openImage.htm with a GET that has caching
 * turned on.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class OpenImageRequest extends FallbackHostRequest {

    private String type;

    public OpenImageRequest(String type) {
        this.type = type;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();

        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;

        // The key is "Type" with a capital T, unlike the lowercase keys elsewhere, and it is sent
        // even when the value is null.
        taskInfo.params.put("Type", type);

        taskInfo.cacheEnabled = true;
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/home/openImage.htm";
    }
}
