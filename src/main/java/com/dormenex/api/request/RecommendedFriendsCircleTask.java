/*
 * Fetches one page of recommended friends circles by GET, with caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 推荐的酒友圈列表</b><br>
 */
public class RecommendedFriendsCircleTask extends DefaultHostRequest {
    
    /** 当前页pageIndex default 1 */
    private int pageIndex;
    /** 每页显示个数pageSize default 10 */
    private int pageSize;
    
    public RecommendedFriendsCircleTask() {
        
        // Defaults to the first page with 10 entries, the same as ActiveListTask.
        this(1, 10);
    }
    
    public RecommendedFriendsCircleTask(int pageIndex) {
        
        // pageSize is fixed at 10 when only an index is given, so new
        // RecommendedFriendsCircleTask(2) asks for the second page of 10.
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }
    
    public RecommendedFriendsCircleTask(int pageIndex, int pageSize) {
        
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        // Caching is cleared here, unlike ActiveListTask, which pages the same way but keeps the
        // default.
        responseBean.cacheEnabled = false;
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("pageIndex", String.valueOf(pageIndex));
        responseBean.params.put("pageSize", String.valueOf(pageSize));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getRecommendedAlcoholFriendsCircleList.htm";
    }
}
