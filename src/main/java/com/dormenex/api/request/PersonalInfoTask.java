/*
 * Fetches a user's basic community profile by GET, with caching disabled, for the uid given at
 * construction.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 个人基本信息</b><br>
 */
public class PersonalInfoTask extends DefaultHostRequest {
    
    /**
     * 要查询的用户id
     */
    private int queryUid;
    
    public PersonalInfoTask(int queryUid) {
        
        this.queryUid = queryUid;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.cacheEnabled = false;
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        // The key is queryForUid while the field is queryUid; PersonalTabTask sends the same key.
        responseBean.params.put("queryForUid", String.valueOf(queryUid));
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getPersonalInformation.htm";
    }
}
