/*
 * Posts a paged request for the default recommended product list on the secure host; the page size
 * is supplied by the caller or defaults to 20.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 取酒码默认推荐列表
 */
public class ExchangeCodeRecommendTask extends SecureHostRequest {
    private int pageIndex;
    private String pageSize;

    public ExchangeCodeRecommendTask(int pageIndex, String pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Delegates with a page size of 20, so both constructors share one assignment path.
     */
    public ExchangeCodeRecommendTask(int pageIndex){
        this(pageIndex, String.valueOf(20));
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        // This request uses POST, while the tab-filtered variant uses GET with the same pageIndex
        // and pageSize parameter names.
        result.method = IHttpTask.HttpMethod.METHOD_POST;

        result.params.put("pageIndex", String.valueOf(pageIndex));
        result.params.put("pageSize", pageSize);

        return result;
    }

    @Override
    public String getPath() {
        return "/user/getExchangeCodeRcommendProduct.htm";
    }
}
