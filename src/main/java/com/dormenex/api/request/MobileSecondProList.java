/*
 * Builds an uncached, paged GET request for the product list of one field, sending the field
 * number, page index and page size. The two-argument constructor delegates to the three-argument
 * one with a page size of 10.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取专区商品列表
 *
 */
public class MobileSecondProList extends FallbackHostRequest {

    private String fieldNo;
    private int pageIndex;
    private int pageSize;

    public MobileSecondProList(String fieldNo, int pageIndex) {
        // This is the default page size: new MobileSecondProList("A", 2) sends pageIndex "2" and
        // pageSize "10".
        this(fieldNo, pageIndex, 10);
    }

    public MobileSecondProList(String fieldNo, int pageIndex, int pageSize) {

        this.fieldNo = fieldNo;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("fieldNo", fieldNo);
        taskInfo.params.put("pageIndex", String.valueOf(pageIndex));
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/home/getMobileSecondProList.htm";
    }

}
