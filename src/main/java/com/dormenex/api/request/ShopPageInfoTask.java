/*
 * Builds a cached GET for the page information of one shop type. Besides enabling cacheEnabled, it
 * overrides useEtag to return true and getCacheTtl to return a lifetime, so the base class gets
 * both settings for this request alone.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ShopPageInfoTask extends FallbackHostRequest {
    private int shopType;

    public ShopPageInfoTask(int shopType) {
        this.shopType = shopType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        config.cacheEnabled = true;

        config.params.put("shopType", String.valueOf(shopType));

        return config;
    }

    @Override
    protected boolean useEtag() {
        return true;
    }

    @Override
    protected int getCacheTtl() {
        // 10 * 1000 evaluates to 10000, in whatever unit the base class reads getCacheTtl in.
        return 10 * 1000;
    }

    @Override
    public String getPath() {
        return "/shop/getShopPageInfo.htm";
    }
}
