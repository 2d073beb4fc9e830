/*
 * Fetches the explanatory text for drinking buddies by GET, with no parameters and no fields.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：酒友文字说明</b><br>
 */
public class DrinkingBuddiesTextTask extends DefaultHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // The RequestConfig gets only a URL and a method; cacheEnabled keeps whatever default
        // RequestConfig has.
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.method = HttpMethod.METHOD_GET;
        return responseBean;
    }
    
    @Override
    public String getPath() {
        
        return "/community/getDrinkingBuddiesText.htm";
    }
}
