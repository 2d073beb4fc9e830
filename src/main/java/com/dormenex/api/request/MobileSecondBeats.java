/*
 * Builds an uncached GET request with no parameters for the mobile second beats endpoint. Apart
 * from the URL and method, its only setting is disabling the cache.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取脉搏
 *
 */
public class MobileSecondBeats extends FallbackHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;

        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/home/getMobileSecondBeats.htm";
    }

}
