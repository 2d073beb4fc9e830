/*
 * Removes a product exchange code by POSTing it to the secure host path.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：删除商品兑换码</b><br>
 */
public class ExchangeProductRemoveTask extends SecureHostRequest {
    
    private String exchangeCode;
    
    public ExchangeProductRemoveTask(String exchangeCode) {
        
        this.exchangeCode = exchangeCode;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        // POST is used here, unlike most of the GET requests around it. The code is put as given,
        // even if null or empty.
        config.method = HttpMethod.METHOD_POST;
        config.params.put("exchangeCode", exchangeCode);
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/cart/unreceived/exchangeProduct/rm.htm";
    }
}
