/*
 * Fetches one page of threads for a community activity by GET. The constructors fix the page
 * position and size, setActivityId may be called afterwards, and createTaskInfo sends all three
 * values.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：社区内活动的帖子列表</b><br>
 */
public class ActiveDetailThreadListTask extends DefaultHostRequest {
    
    /**
     * 当前页pageIndex default 1
     */
    private int pageIndex;
    /**
     * 每页显示个数pageSize default 10
     */
    private int pageSize;
    /** 活动的id  default -1*/
    private int activityId = -1;
    
    /**
     * Only the page index is chosen here; the page size is fixed at 10.
     */
    public ActiveDetailThreadListTask(int pageIndex) {
        
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }
    
    public ActiveDetailThreadListTask(int pageIndex, int pageSize) {
        
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
    
    public ActiveDetailThreadListTask() {
        
        // Delegates to the two-argument constructor, giving the first page of 10.
        this(1, 10);
    }
    
    /**
     * Must be called before createTaskInfo to take effect; otherwise the -1 default is sent.
     */
    public void setActivityId(int activityId) {
        
        this.activityId = activityId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("pageIndex", String.valueOf(pageIndex));
        responseBean.params.put("pageSize", String.valueOf(pageSize));
        // activityId is sent even when it is still -1, so every request carries all three
        // parameters.
        responseBean.params.put("activityId", String.valueOf(activityId));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getActiveDetailThreadList.htm";
    }
}
