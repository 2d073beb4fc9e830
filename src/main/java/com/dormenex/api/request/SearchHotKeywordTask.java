/*
 * Builds a GET for hot search keywords of one box type, on the host from WapHostRequest.
 * cacheEnabled is never set here, so it keeps whatever default RequestConfig gives it.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class SearchHotKeywordTask extends WapHostRequest {
    private int boxType;

    public SearchHotKeywordTask(int boxType) {
        this.boxType = boxType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The box type goes out as decimal text, so 2 becomes "2".
        config.params.put("boxType", String.valueOf(boxType));
        return config;
    }

    @Override
    public String getPath() {
        return "/keyword/getSearchHotKeyword.htm";
    }
}
