/*
 * Builds an uncached GET request for the stored-value payment details of one order. The order is
 * identified by the orderSN string, which is sent unchanged and unchecked.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class StoredPayInfo extends BaseHostRequest {

    private String orderSN;

    public StoredPayInfo(String orderSN) {
        this.orderSN = orderSN;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;

        config.params.put("orderSN", orderSN);

        return config;
    }

    @Override
    public String getPath() {
        return "/order/storedPayInfo";
    }
}
