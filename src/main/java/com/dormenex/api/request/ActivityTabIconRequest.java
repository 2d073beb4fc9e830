/*
 * Builds an uncached GET for the community activity tab icon, with no query parameters;
 * createTaskInfo fills in the method and URL, and getPath names the endpoint.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 活动入口图标 <br/>
 */
public class ActivityTabIconRequest extends DefaultHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // No parameters are added, so the URL and method alone decide what the server returns.
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getActivityTabIcon.htm";//方式：get
    }

}
