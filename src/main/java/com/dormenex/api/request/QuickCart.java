/*
 * Builds an uncached POST request to the quick-cart endpoint for one department.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class QuickCart extends BaseHostRequest {
    private int optDepartmentId;

    public QuickCart(int optDepartmentId) {
        this.optDepartmentId = optDepartmentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;
        // optDepartmentId is sent even when it is 0 or negative, unlike UpdateProductNum, which
        // leaves out values that are not positive.
        config.params.put("optDepartmentId", String.valueOf(optDepartmentId));

        return config;
    }

    @Override
    public String getPath() {
        return "/cart/quickCart";
    }

}
