/*
 * Builds an uncached GET for the hot search words of one shop type, on the host from
 * FallbackHostRequest. The shop type is sent as decimal text and is the only parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * description 大家都在搜任务
 */
public class ShopBoxHotWordsTask extends FallbackHostRequest {
    private int shopType;

    public ShopBoxHotWordsTask(int shopType) {
        this.shopType = shopType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;

        // This uses the same key and conversion as the other shop requests, so one shopType value
        // selects the same shop across all of them.
        config.params.put("shopType", String.valueOf(shopType));
        
        return config;
    }

    @Override
    public String getPath() {
        return "/shop/getShopBoxHotWords.htm";
    }
}
