/*
 * Requests the community home page tab list by GET, with no parameters and caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：社区首页tab列表</b><br>
 */
public class HomepageTabListTask extends DefaultHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        // Cleared here, while DrinkingBuddiesTextTask, which also has no parameters, leaves it at
        // the default.
        responseBean.cacheEnabled = false;
        responseBean.method = HttpMethod.METHOD_GET;
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getHomepageTabList.htm";
    }
}
