/*
 * Requests one page of the user's points changes with a GET on the default host. The page size is
 * always 10, the no-argument constructor asks for page 1, and cacheEnabled keeps RequestConfig's
 * default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 获取个人积分变动列表 <br/>
 */
public class MyCreditRuleFlowRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;

    /**
     * Same as new MyCreditRuleFlowRequest(1); no constructor lets the caller change pageSize.
     */
    public MyCreditRuleFlowRequest() {
        this.pageIndex = 1;
        this.pageSize = 10;
    }

    public MyCreditRuleFlowRequest(int pageIndex) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyCreditRuleFlow.htm";//method get
    }
}
