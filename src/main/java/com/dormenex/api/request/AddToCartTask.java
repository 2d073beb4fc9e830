/*
 * Builds the GET request that adds a product to the cart, sending the productId and, when it is
 * nonzero, a quantity.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：添加商品到购物车</b><br>
 * 
 */
public class AddToCartTask extends WapHostRequest {
    
    private int productId;
    /** 商品数量 默认为0 */
    private int num;
    
    public AddToCartTask(int productId){
        this.productId = productId;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_GET;
        
        config.params.put("productId", String.valueOf(productId));
        // String.valueOf of an int is never empty, so only the num != 0 test decides. With num at
        // its default 0, the num parameter is omitted.
        if(!TextUtils.isEmpty(String.valueOf(num)) && num != 0 ){
        	 config.params.put("num", String.valueOf(num));
        }
       
        
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/cart/add.htm";
    }
}
