/*
 * Builds an uncached POST request that clears the cart for one department, sending optDepartmentId
 * as decimal text.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ClearCart extends BaseHostRequest {
    private int optDepartmentId;

    public ClearCart(int optDepartmentId) {
        this.optDepartmentId = optDepartmentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // Unlike UpdateProductNum, this sends the id every time, even when it is zero or negative.
        config.params.put("optDepartmentId", String.valueOf(optDepartmentId));
        return config;
    }

    @Override
    public String getPath() {
        return "/cart/clear";
    }
}
