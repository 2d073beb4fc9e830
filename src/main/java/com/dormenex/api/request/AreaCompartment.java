/*
 * Builds a GET request with no parameters for the area compartment endpoint. cacheEnabled is left
 * at the RequestConfig default, unlike siblings that turn caching off explicitly.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 区域分会场
 *
 */
public class AreaCompartment extends FallbackHostRequest {

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/home/getAreaCompartment.htm";
    }
}
