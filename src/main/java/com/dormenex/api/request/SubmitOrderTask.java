/*
 * Posts a gold-coin order for a product, carrying the product id, quantity, required coin count
 * and pay password.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：提交订单</b><br>
 */
public class SubmitOrderTask extends SecureHostRequest {
    
    // 商品ID
    private int gId;
    // 商品数量
    private int exchangeNum;
    // 所需金币数
    private int requireNubs;
    // 支付密码
    private String payPass;
    
    /**
     * No check ties requireNubs to exchangeNum; both are sent as the caller computed them.
     */
    public SubmitOrderTask(int gId,int exchangeNum,int requireNubs,String payPass) {
        this.gId = gId;
        this.exchangeNum = exchangeNum;
        this.requireNubs = requireNubs;
        this.payPass = payPass;
    }
    
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        // cacheEnabled is left at the RequestConfig default, unlike ExchangeProductTask.
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_POST;
        config.params.put("gId", String.valueOf(gId));
        config.params.put("exchangeNum", String.valueOf(exchangeNum));
        config.params.put("requireNubs", String.valueOf(requireNubs));
        config.params.put("payPass", String.valueOf(payPass));
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/memberChannel/submitOrder.htm";
    }
}
