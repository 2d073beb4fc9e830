/*
 * Builds a GET request on the WapHostRequest base that sends only a search keyword;
 * PickSearchCoupon targets a sibling endpoint with two extra IDs.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 搜索优惠券
 *
 */
public class ShowSearchCoupon extends WapHostRequest {

    private String keyword;

    public ShowSearchCoupon(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // keyword is passed as given, and cacheEnabled keeps the RequestConfig default.
        taskInfo.params.put("keyword", keyword);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/act/showSearchCoupon.htm";
    }
}
