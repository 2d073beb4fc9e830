/*
 * Checks by GET whether there is stock for a product and quantity. It sends the same gId and
 * exchangeNum keys as SubmitOrderTask.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：校验商品库存</b><br>
 */
public class ValidStockTask extends SecureHostRequest {
    
    // 商品ID
    private int gId;
    // 商品数量
    private int exchangeNum;
    
    public ValidStockTask(int gId,int exchangeNum) {
        this.gId = gId;
        this.exchangeNum = exchangeNum;
    }
    
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        // Both ints go out unvalidated; for example, gId 88 and exchangeNum 2 become "88" and "2".
        config.params.put("gId", String.valueOf(gId));
        config.params.put("exchangeNum", String.valueOf(exchangeNum));
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/memberChannel/validStock.htm";
    }
}
