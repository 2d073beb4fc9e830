/*
 * Builds a GET for the details of one MiaoMiao product. productId is a string and is sent
 * unchanged, and caching keeps the config default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取秒秒商品详情
 */

public class MiaoMiaoProductInfoRequest extends MobileHostRequest {
    private String productId;

    public MiaoMiaoProductInfoRequest(String productId) {
        this.productId = productId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.params.put("productId", productId);
        return config;
    }

    @Override
    public String getPath() {
        return "/miaomiao/getMiaoMiaoProductInfo.htm";
    }
}
