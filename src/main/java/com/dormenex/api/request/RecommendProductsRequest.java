/*
 * Asks /home/recommend.htm, with a GET, for one page of recommended products, given a string of
 * product ids and the paging values.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 首页为你推荐
 */
public class RecommendProductsRequest extends FallbackHostRequest {

    private String proIds;
    private int pageIndex;
    private int pageSize;
    
    public RecommendProductsRequest(String proIds, int pageIndex, int pageSize) {
        this.proIds = proIds;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public RecommendProductsRequest(String proIds, int pageIndex) {
        // The two-argument form fixes pageSize at 20.
        this(proIds, pageIndex, 20);
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        // Caching keeps RequestConfig's default, and proIds is sent as one unsplit string. The
        // paging integers go out as decimals, so page 2 of 20 is sent as "2" and "20".
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        /**
         * 当前页数
         */
        config.params.put("pageIndex",String.valueOf(pageIndex));

        /**
         * 分页数
         */
        config.params.put("pageSize",String.valueOf(pageSize));

        /**
         * 商品id
         */
        config.params.put("proIds",proIds);
        
        return config;
    }

    @Override
    public String getPath() {
        return "/home/recommend.htm";
    }
}
