/*
 * Fetches the comment home page data from the alternate host with an uncached GET that carries no
 * parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//获取评价首页数据
public class HomeDataRequest extends AltHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;
        // The returned config has only the URL, method and caching flag set.
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getHomeData.htm";
    }

}
