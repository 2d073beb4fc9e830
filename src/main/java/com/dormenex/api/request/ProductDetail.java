/*
 * Builds an uncached GET request for a product's detail, sending the single integer product ID as
 * proId.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 商品详情API
 *
 */
public class ProductDetail extends MobileHostRequest {

    private int proId;

    public ProductDetail(int proId) {
        this.proId = proId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        // proId is sent as a decimal string, and the constructor does no validation, so 0 is sent
        // as "0".
        taskInfo.params.put("proId", String.valueOf(proId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/product/proDetail.htm";
    }

}
