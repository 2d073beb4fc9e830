/*
 * Builds a request to /order/address that carries one department id. The method and caching keep
 * RequestConfig's defaults.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.RequestConfig;

public class OrderAddressRequest extends BaseHostRequest {

    private String departmentId;

    public OrderAddressRequest(String departmentId) {
        this.departmentId = departmentId;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        // The key sent is "optDepartmentId", not the field name.
        config.params.put("optDepartmentId", departmentId);
        return config;
    }

    @Override
    public String getPath() {
        return "/order/address";
    }
}
