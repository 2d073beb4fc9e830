/*
 * Loads one page of the recommended news feed with a GET on the default host. The constructors
 * default to page 1 and 10 items per page, and cacheEnabled keeps RequestConfig's default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 推荐的资讯流 <br/>
 */
public class RecommendedInformationFlowRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;

    /**
     * Same as new RecommendedInformationFlowRequest(1, 10).
     */
    public RecommendedInformationFlowRequest() {
        this(1, 10);
    }

    public RecommendedInformationFlowRequest(int pageIndex) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    public RecommendedInformationFlowRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * For example, new RecommendedInformationFlowRequest(2) sends pageIndex=2 and pageSize=10.
     */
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
        return "/community/getRecommendedInformationFlow.htm";//http方式：get
    }
}
