/*
 * Fetches one page of the community activity list by GET, carrying only pageIndex and pageSize.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：社区内活动列表</b><br>
 */
public class ActiveListTask extends DefaultHostRequest {
    
    /**
     * 当前页pageIndex default 1
     */
    private int pageIndex;
    /**
     * 每页显示个数pageSize default 10
     */
    private int pageSize;
    
    public ActiveListTask() {
        
        // Defaults to page 1 with 10 items per page.
        this(1, 10);
    }
    
    public ActiveListTask(int pageIndex) {
        
        // The page size stays 10 when only an index is given, so new ActiveListTask(3) asks for
        // page 3 of 10.
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }
    
    public ActiveListTask(int pageIndex, int pageSize) {
        
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        // Both values are sent unvalidated; a zero or negative page is passed straight through.
        responseBean.params.put("pageIndex", String.valueOf(this.pageIndex));
        responseBean.params.put("pageSize", String.valueOf(this.pageSize));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getActiveList.htm";
    }
}
