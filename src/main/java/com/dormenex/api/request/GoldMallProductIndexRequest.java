/*
 * Fetches a page of products for one tab from /memberChannel/goldMallProductIndex.htm with a GET,
 * turning both integer arguments into decimal strings.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class GoldMallProductIndexRequest extends SecureHostRequest {

    private int pageNum;
    private int tabId;
    public GoldMallProductIndexRequest(int pageNum, int tabId){
        this.pageNum = pageNum;
        this.tabId =tabId;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // Caching is not set here, so it keeps RequestConfig's default, and numbers go out as
        // given; for example, pageNum 0 is sent as "0".
        config.params.put("pageNum",String.valueOf(pageNum));
        config.params.put("tabId",String.valueOf(tabId));
        return config;
    }

    @Override
    public String getPath() {
        return "/memberChannel/goldMallProductIndex.htm";
    }
}
