/*
 * Fetches the recommended information feed for a set of threads by GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 获取我的推荐信息流</b><br>
 */
public class MyRecommendedFeedTask extends DefaultHostRequest {
    
    private String tids; // 帖子id，逗号分隔
    
    public MyRecommendedFeedTask(String tids) {
        
        this.tids = tids;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        // The comma-separated tids string is sent whole as one parameter; splitting, ordering and
        // duplicates are left to the caller.
        responseBean.params.put("tids", tids);
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getMyRecommendedInformationFlow.htm";
    }
}
