/*
 * Builds a GET for one page of the allowance list. The page index is the only parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 分页列表
 */
public class AllowanceListTask extends SecureHostRequest {
    private int pageIndex;

    public AllowanceListTask(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // The index is sent as decimal text, for example 3 becomes "3". No page size is put, so
        // the request carries only this one key.
        config.params.put("pageIndex", String.valueOf(pageIndex));

        return config;
    }

    @Override
    public String getPath() {
        return "/allowance/list.htm";
    }
}
