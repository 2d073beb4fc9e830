/*
 * Fetches product details for a list of product ids, passed as a single string, from the base
 * host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class HistoryProductInfoRequest extends BaseHostRequest {

    private String productIds;

    public HistoryProductInfoRequest(String productIds) {
        this.productIds = productIds;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // An empty or null id string is added here and then removed later only when the config's
        // logEnabled flag is set.
        taskInfo.params.put("productIds", productIds);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/product/getHistoryProductInfos";
    }

}
