/*
 * Fetches comment statistics for one product from the base host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ProductCommentStatisticsRequest extends BaseHostRequest {

    private int productId;

    public ProductCommentStatisticsRequest(int productId) {
        this.productId = productId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // Caching is turned off, so no offline cache answer is given.
        taskInfo.cacheEnabled = false;
        // The product id is the only own param, so the cache key URL differs only by product.
        taskInfo.params.put("productId", String.valueOf(productId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/comment/commentStatistics4Product";
    }

}
