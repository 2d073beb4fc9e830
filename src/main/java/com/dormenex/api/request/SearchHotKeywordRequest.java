/*
 * Fetches hot search keywords for one box type from /keyword/getSearchHotKeyword.htm with a GET,
 * sent to the host that WapHostRequest supplies.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class SearchHotKeywordRequest extends WapHostRequest {

    private int boxType;

    public SearchHotKeywordRequest(int boxType){

        this.boxType = boxType;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        // Caching keeps RequestConfig's default, and boxType goes out as a decimal string, so 1 is
        // sent as "1".
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        /**
         *  搜索框类型
         */
        config.params.put("boxType", String.valueOf(boxType));
        return config;
    }

    @Override
    public String getPath() {
        return "/keyword/getSearchHotKeyword.htm";
    }
}
