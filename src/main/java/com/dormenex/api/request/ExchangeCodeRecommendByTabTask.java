/*
 * Builds a GET for one page of recommended products filtered by tab on the secure host, with page
 * size fixed at 15.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 按Tab取得推荐列表
 */
public class ExchangeCodeRecommendByTabTask extends SecureHostRequest {
    private int pageIndex;
    private String pageSize;
    private int tabId;

    public ExchangeCodeRecommendByTabTask(int pageIndex, int tabId) {
        this.pageIndex = pageIndex;
        // Page size is hard-coded to 15 here, while the untabbed recommendation request defaults
        // to 20.
        this.pageSize = "15";
        this.tabId = tabId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;

        result.params.put("pageIndex", String.valueOf(pageIndex));
        result.params.put("pageSize", pageSize);
        // A tabId of 0 or below leaves the parameter out. For example, tabId 0 sends only page
        // index and size, while 3 adds tabId=3.
        if (tabId > 0) {
            result.params.put("tabId", String.valueOf(tabId));
        }

        return result;
    }

    @Override
    public String getPath() {
        return "/user/getExchangeCodeRcommendProductByTab.htm";
    }
}
