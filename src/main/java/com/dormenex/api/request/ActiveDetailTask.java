/*
 * Requests the detail of one community activity by GET, sending only the activityId given to the
 * constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 活动详情</b><br>
 */
public class ActiveDetailTask extends DefaultHostRequest {
    
    private int activityId;
    
    public ActiveDetailTask(int activityId) {
        
        this.activityId = activityId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        // The int id is converted with String.valueOf, so a value such as 0 or a negative number
        // is sent as-is, without any check.
        responseBean.params.put("activityId", String.valueOf(this.activityId));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getActiveDetail.htm";
    }
}
