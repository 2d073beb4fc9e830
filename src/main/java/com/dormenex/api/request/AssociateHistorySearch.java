/*
 * Builds a GET request for search suggestions matching a keyword, which is sent unchanged as the
 * keyword parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 联想
 *
 */
public class AssociateHistorySearch extends WapHostRequest {

    private String keyword;

    public AssociateHistorySearch(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // No empty or null check is made here, so whatever string the caller passed goes into the
        // parameter map.
        config.params.put("keyword", keyword);
        return config;
    }

    @Override
    public String getPath() {
        return "/search/associateHistorySearch.htm";
    }
}
