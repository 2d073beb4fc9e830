/*
 * Posts an exchange code, together with a verification code and a blackBox string, to redeem a
 * product, with caching disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：兑换商品</b><br>
 */
public class ExchangeProductTask extends SecureHostRequest {
    
    /**
     * 兑换码
     */
    private String exchangeCode;
    /**
     *  验证码
     */
    private String verifyCode;
    
    /**
     * Passed in by the caller and sent unchanged under the blackBox key; this class neither
     * creates nor inspects it.
     */
    private String blackBox;
    
    public ExchangeProductTask(String exchangeCode, String verifyCode, String blackBox) {
        
        this.exchangeCode = exchangeCode;
        this.verifyCode = verifyCode;
        this.blackBox = blackBox;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig config = new RequestConfig();
        config.cacheEnabled = false;
        config.url = getFullUrl();
        config.method = HttpMethod.METHOD_POST;
        // All three strings are added without emptiness checks, unlike the optional fields in
        // AccountBoundPhoneTask.
        config.params.put("exchangeCode", exchangeCode);
        config.params.put("verifyCode", verifyCode);
        config.params.put("blackBox", blackBox);
        return config;
    }
    
    @Override
    public String getPath() {
        
        return "/cart/exchangeProduct.htm";
    }
}
