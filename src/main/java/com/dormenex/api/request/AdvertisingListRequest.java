/*
 * Fetches the advertising list with an uncached GET that carries no parameters; the class supplies
 * only the method, the URL from getFullUrl and the endpoint path.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 广告列表 <br/>
 */
public class AdvertisingListRequest extends DefaultHostRequest {
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.cacheEnabled = false;
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getAdvertisingList.htm";
    }
}
