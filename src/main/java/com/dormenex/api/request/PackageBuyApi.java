/*
 * Describes one GET call for a page of package products: the constructor stores the promotion,
 * type and paging values, createTaskInfo puts them as parameters with caching switched off, and
 * getPath names the endpoint path.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * One page of the products of a package promotion; type names the kind of package
 * ("packageBuy", "youPick", "fullSubtract", "fullGive").
 */
public class PackageBuyApi extends MobileHostRequest {

    private int promotionId;
    private String type;
    private int pageNum;
    private int pageSize;

    public PackageBuyApi(int promotionId, String type, int pageNum, int pageSize) {
        this.promotionId = promotionId;
        this.type = type;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        // The three ints become decimal strings, e.g. pageNum 2 and pageSize 20 are sent as "2"
        // and "20"; type is sent unchanged.
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        taskInfo.params.put("type", type);
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPackageBuy.htm";
    }
}
