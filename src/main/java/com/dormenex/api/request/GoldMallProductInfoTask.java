/*
 * Fetches the information for one gold-coin mall product by GET, from its id.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * Description：金币商城商品信息 <br>
 */
public class GoldMallProductInfoTask extends SecureHostRequest {
    
    /** 输入，金币商城商品Id*/
    private final   int goldMallProductId;
    
    /**
     * The id is final, so one task always asks for the same product.
     */
    public GoldMallProductInfoTask(int goldMallProductId) {
        this.goldMallProductId = goldMallProductId;
    }
    
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        // The parameter key is spelled goldmallproductId, in lowercase, which differs from the
        // field name; the request carries only this key.
        config.params.put("goldmallproductId", String.valueOf(goldMallProductId));
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/memberChannel/getGoldMallProductInfo.htm";
    }
}
