/*
 * Builds an uncached GET request for one page of the push list. Only the page index comes from the
 * caller; the page size is fixed.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class PushList extends SecureHostRequest {

    private int pageIndex;

    public PushList(int pageIndex) {

        this.pageIndex = pageIndex;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is hard-coded to 10 and cannot be set through the constructor, so every page
        // index asks for a page of 10 items.
        taskInfo.params.put("pageSize", String.valueOf(10));

        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/miaopaipush/getpushlist.htm";
    }

}
