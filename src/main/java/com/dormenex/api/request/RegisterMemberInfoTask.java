/*
 * Sends the GET request for registering community member information, with no parameters and
 * caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：注册社区用户信息</b><br>
 */
public class RegisterMemberInfoTask extends DefaultHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // Only the URL, cache flag and method are set; no parameters are put.
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.cacheEnabled = false;
        config.method = HttpMethod.METHOD_GET;
        return config;
    }
    
    
    @Override
    public String getPath() {
        
        return "/community/registerMemberInfoInner.htm";
    }
}
