/*
 * Fetches the filter options for a goods list page by GET, keyed by the filterCacheKey string from
 * the constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 获取商品列表页筛选项</b><br>
 */
public class GoodsListFilterTask extends WapHostRequest {
    
    private String filterCacheKey;
    
    public GoodsListFilterTask(String filterCacheKey){
        this.filterCacheKey = filterCacheKey;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = HttpMethod.METHOD_GET;
       
        // The key is put as given; a null or empty key is not filtered out here.
        taskInfo.params.put("filterCacheKey", filterCacheKey);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/search/goodsListFilter.htm";
    }
}
