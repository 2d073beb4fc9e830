/*
 * Builds an uncached POST for member products, always asking for page 1 with 10 items.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取会员用户商品
 */
public class ClubUserProductRequest extends SecureHostRequest {


    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;
        // Paging is fixed, so callers cannot reach later pages through this class.
        config.params.put("pageIndex", "1");
        config.params.put("pageSize", "10");

        return config;
    }

    @Override
    public String getPath() {
        return "/clubUser/getClubUserProduct.htm";
    }
}
