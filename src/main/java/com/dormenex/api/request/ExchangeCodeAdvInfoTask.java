/*
 * Requests advertising information for the exchange code page by GET. It takes no input and adds
 * no parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：兑换码广告信息，无输入</b><br>
 */
public class ExchangeCodeAdvInfoTask extends SecureHostRequest {
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // The cache setting is left at the RequestConfig default, unlike ExchangeProductTask,
        // which clears it.
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/user/getExchangeCodeAdvInfo.htm";
    }
}
