/*
 * Builds an uncached GET for the recommended labels of one shop type, on the host from
 * FallbackHostRequest. The shop type is the only parameter and is sent as decimal text.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * ClassName RecommendedLabelTask
 */
public class RecommendedLabelTask extends FallbackHostRequest {
    private int shopType;

    public RecommendedLabelTask(int shopType) {
        this.shopType = shopType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        config.cacheEnabled = false;

        // For example, shopType 1 is sent as "1". No page or size keys are added.
        config.params.put("shopType", String.valueOf(shopType));
        return config;
    }

    @Override
    public String getPath() {
        return "/shop/getRecommendedLabel.htm";
    }
}
