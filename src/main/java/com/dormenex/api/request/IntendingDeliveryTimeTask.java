/*
 * Asks for the expected delivery time of a product in an area by GET, with caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：配送时间</b><br>
 * 
 */
public class IntendingDeliveryTimeTask extends MobileHostRequest {
    
    /**
     * Both ids are held as strings and sent unchanged, so this class does no numeric conversion or
     * check.
     */
    private String areaId;
    private String proId;
    
    public IntendingDeliveryTimeTask(String areaId, String proId) {
        
        this.areaId = areaId;
        this.proId = proId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        config.params.put("areaId", areaId);
        config.params.put("proId", proId);
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/product/intendingDeliveryTime.htm";
    }
}
