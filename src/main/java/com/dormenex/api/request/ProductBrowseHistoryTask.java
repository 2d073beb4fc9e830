/*
 * Builds a GET on the mobile host that fetches browse history for the given product ids, which are
 * passed as one string.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 根据产品编号获取浏览记录
 */
public class ProductBrowseHistoryTask extends MobileHostRequest {

    private String productIds;

    public ProductBrowseHistoryTask(String productIds) {
        this.productIds = productIds;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        // The ids string is sent as given, with no null or format check.
        result.params.put("productIds", productIds);
        return result;
    }

    @Override
    public String getPath() {
        return "/product/getProductBrowseHistory.htm";
    }
}
