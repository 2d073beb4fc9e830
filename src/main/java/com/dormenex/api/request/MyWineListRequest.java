/*
 * Fetches one page of the user's wine cabinet with an uncached GET that sends pageIndex and
 * pageSize, defaulting to page 1 and 10 items.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 我的酒柜 <br/>
 */
public class MyWineListRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;

    /**
     * Chains to the two-argument constructor, giving page 1 with 10 items.
     */
    public MyWineListRequest() {
        this(1, 10);
    }

    public MyWineListRequest(int pageIndex) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    public MyWineListRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        // RecommendedInformationFlowRequest has the same three constructors, but only this list
        // turns caching off.
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyWineList.htm";//方式：get
    }
}
