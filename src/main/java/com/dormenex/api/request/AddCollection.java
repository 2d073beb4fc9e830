/*
 * Builds an uncached GET request that adds products to the collection endpoint. It sends product
 * IDs and a source code, plus SKU IDs when given. The constructors differ only in whether skuIds
 * is set, and the two-argument one leaves it null.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 添加收藏夹
 *
 */
public class AddCollection extends SecureHostRequest {

    private String proIds;
    private int source;
    private String skuIds;

    public AddCollection(String proIds, int source) {
        this.proIds = proIds;
        this.source = source;
    }

    public AddCollection(String skuIds, int source, String proIds) {
        this.skuIds = skuIds;
        this.source = source;
        this.proIds = proIds;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("proIds", proIds);
        taskInfo.params.put("source", String.valueOf(source));
        // skuIds is null when the two-argument constructor was used, so the parameter is left out
        // entirely rather than sent empty.
        if (skuIds != null) taskInfo.params.put("skuIds", skuIds);
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/collection/addCollection.htm";
    }
}
