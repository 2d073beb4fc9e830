/*
 * Builds a GET to the unreceived-cart exchange product endpoint on the secure host, sending a
 * single integer flag as a decimal string.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <兑换商品2任务>
*/
public class ExchangeProductTask2 extends SecureHostRequest {
    
    private int flag;
    
    public ExchangeProductTask2(int flag) {
        this.flag = flag;
    }
    
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        // The flag is always sent, including 0 or negative values, with no range check.
        result.params.put("flag", String.valueOf(flag));
        return result;
    }
    
    @Override
    public String getPath() {
        return "/cart/unreceived/exchangeProduct.htm";
    }
    
}
