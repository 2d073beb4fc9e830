/*
 * Requests the exchange of promotion goods by GET, sending only the promotionId given to the
 * constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：兑换促销商品</b><br> 
 */
public class ExchangePromotionGoodsTask extends MobileHostRequest {
    
    private int promotionId;
    
    public ExchangePromotionGoodsTask(int promotionId) {
        
        this.promotionId = promotionId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        
        // The int id becomes a decimal string with no range check, so 0 or negative values are
        // sent too.
        config.params.put("promotionId", String.valueOf(promotionId));
        return config;
    }

    @Override
    public String getPath() {
        return "/promotion/exchangeGoods.htm";
    }


}
