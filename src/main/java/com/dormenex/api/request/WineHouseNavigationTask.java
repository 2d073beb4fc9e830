/*
 * Builds a GET for the navigation data of one shop type, on the host from FallbackHostRequest.
 * Unlike its shop siblings, it never sets cacheEnabled and so keeps the RequestConfig default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * WineHouseNavigationTask.java
 */
public class WineHouseNavigationTask extends FallbackHostRequest {
    private int shopType;

    public WineHouseNavigationTask(int shopType) {
        this.shopType = shopType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The shop type is sent as decimal text, for example 1 becomes "1".
        config.params.put("shopType", String.valueOf(shopType));
        return config;
    }

    @Override
    public String getPath() {
        return "/shop/getWineHouseNavigation.htm";
    }
}
