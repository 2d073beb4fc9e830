/*
 * Builds a GET for one page of the new information flow on the default host, sending page index
 * and page size as strings.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 新消息流接口
 */
public class NewInformationFlowTask extends DefaultHostRequest {
    private int pageIndex;
    private int pageSize;

    /**
     * The no-argument form asks for page 1 with 10 items.
     */
    public NewInformationFlowTask() {
        this(1,10);
    }

    /**
     * Sets the fields directly instead of delegating, and keeps the same default size of 10.
     */
    public NewInformationFlowTask(int pageIndex) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    public NewInformationFlowTask(int pageIndex, int pageSize){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.params.put("pageIndex", String.valueOf(pageIndex));
        result.params.put("pageSize", String.valueOf(pageSize));
        return result;
    }

    @Override
    public String getPath() {
        return "/community/getNewInformationFlow.htm";
    }
}
