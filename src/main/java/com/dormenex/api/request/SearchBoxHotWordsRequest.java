/*
 * Fetches the hot words for the search box from /search/searchBoxHotWords.htm with a GET that
 * carries no parameters. Caching keeps RequestConfig's default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class SearchBoxHotWordsRequest extends MobileHostRequest {

    public SearchBoxHotWordsRequest() {

    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        return config;
    }

    @Override
    public String getPath() {
        return "/search/searchBoxHotWords.htm";
    }
}
