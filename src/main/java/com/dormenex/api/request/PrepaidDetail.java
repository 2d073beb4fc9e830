/*
 * Builds an uncached GET request for one page of the user's prepaid records. The page index from
 * the constructor is sent as decimal text, so 1 becomes "1", and no page size is sent.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class PrepaidDetail extends BaseHostRequest {
    private int pageIndex;
    public PrepaidDetail(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        config.params.put("pageIndex", String.valueOf(pageIndex));
        return config;
    }

    @Override
    public String getPath() {
        return "/user/prepaidDetail";
    }
}
