/*
 * Requests one page of messages with a GET on the default host. It defaults to page 1 and 20 items
 * per page, where the other requests here that send pageSize default to 10.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 查询我的消息 <br/>
 */
public class MyMessagesRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;

    /**
     * Chains to the two-argument constructor, so new MyMessagesRequest() is the same as new
     * MyMessagesRequest(1, 20).
     */
    public MyMessagesRequest(){
        this(1, 20);
    }

    public MyMessagesRequest(int pageIndex){
        this.pageIndex = pageIndex;
        this.pageSize = 20;
    }

    public MyMessagesRequest(int pageIndex, int pageSize){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("pageIndex",String.valueOf(pageIndex));
        requestConfig.params.put("pageSize",String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyMessages.htm";//get
    }

}
