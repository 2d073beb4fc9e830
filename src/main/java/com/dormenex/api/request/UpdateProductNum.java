/*
 * Builds an uncached POST request that sets the count of one product in the cart, optionally
 * scoped to a department.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class UpdateProductNum extends BaseHostRequest {

    private int optDepartmentId;
    private int productId;
    private int num;

    /**
     * @param optDepartmentId only sent when greater than 0
     */
    public UpdateProductNum(int optDepartmentId, int productId, int num) {
        this.optDepartmentId = optDepartmentId;
        this.productId = productId;
        this.num = num;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // UpdateProductNum(0, 15, 3) therefore sends only productId "15" and num "3". ClearCart
        // and QuickCart, by contrast, send their department id every time.
        if (optDepartmentId > 0) {
            config.params.put("optDepartmentId", String.valueOf(optDepartmentId));
        }
        config.params.put("productId", String.valueOf(productId));
        // num is sent as given; zero or negative values are not checked here.
        config.params.put("num", String.valueOf(num));

        return config;
    }

    @Override
    public String getPath() {
        return "/cart/updateProductNum";
    }

}
