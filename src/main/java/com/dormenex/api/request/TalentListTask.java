/*
 * Fetches the talent list by GET with no parameters, through EmptyHostRequest.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 达人列表</b><br>
 */
public class TalentListTask extends EmptyHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // Only the URL and method are set, so the request carries no query parameters.
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getTalentList.htm";
    }
}
