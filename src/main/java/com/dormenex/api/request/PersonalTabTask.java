/*
 * Fetches a user's personal tab list by GET, sending the queried uid under the queryForUid key.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 个人tab列表</b><br>
 */
public class PersonalTabTask extends EmptyHostRequest {
    
    /**
     * 要查询的用户id
     */
    private int queryUid;
    
    public PersonalTabTask(int queryUid) {
        
        this.queryUid = queryUid;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // PersonalInfoTask targets a uid the same way, but this request leaves cacheEnabled at its
        // default and extends EmptyHostRequest.
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("queryForUid", String.valueOf(queryUid));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getPersonalTab.htm";
    }
}
