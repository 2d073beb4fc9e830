/*
 * Asks the base host which department id to jump to for a product.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class JumpDepartmentIdRequest extends BaseHostRequest {

    private String productId;

    public JumpDepartmentIdRequest(String productId) {
        this.productId = productId;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // Caching is on, so when offline a cached answer for the same product id can still be
        // delivered.
        taskInfo.cacheEnabled = true; // 开放缓存
        // The product id is part of the cache key URL, so each product has its own entry.
        taskInfo.params.put("productId", productId);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/getJumpDepartmentId";
    }


}
