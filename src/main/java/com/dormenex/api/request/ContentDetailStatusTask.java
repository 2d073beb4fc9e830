/*
 * Queries the status of one thread by its tid using GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：获取帖子详情状态</b><br>
 */
public class ContentDetailStatusTask extends DefaultHostRequest {
    
    /** 帖子id */
    private int tid;
    
    public ContentDetailStatusTask(int tid) {
        
        this.tid = tid;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        // cacheEnabled is cleared for this request, while requests such as ActiveDetailTask leave
        // it at the RequestConfig default.
        responseBean.cacheEnabled = false;
        responseBean.method = HttpMethod.METHOD_GET;
        // tid goes out as its decimal string with no range check.
        responseBean.params.put("tid", String.valueOf(tid));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getContentDetailStatus.htm";
    }
}
