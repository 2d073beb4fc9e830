/*
 * Loads the detail of one content item by tid with a GET on the default host, also passing the
 * supportMixed flag given at construction.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 内容详情 <br/>
 */
public class ContentDetailRequest extends DefaultHostRequest {

    private int tid;
    /**
     * The false initializer never survives, because the only constructor always assigns the flag.
     */
    private boolean supportMixed = false;

    public ContentDetailRequest(int tid, boolean supportMixed) {
        super();
        this.tid = tid;
        this.supportMixed = supportMixed;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        requestConfig.params.put("tid", String.valueOf(tid));
        // String.valueOf on a boolean gives "true" or "false", and that text is what gets sent.
        requestConfig.params.put("supportMixed", String.valueOf(supportMixed));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getContentDetail.htm";
    }

}
