/*
 * Lists the user's dinner gatherings with an uncached GET that sends no parameters, so no page
 * index, page size or user id goes to the server.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 我的饭局 <br/>
 */
public class MyAlcoholFriendsCircleListRequest extends DefaultHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyAlcoholFriendsCircleList.htm";
    }
}
