/*
 * Retrieves the points rules with a GET that has no parameters; cacheEnabled is left alone, so
 * RequestConfig's default applies.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 获取积分规则 <br/>
 */
public class CreditRuleRequest extends DefaultHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // Only the URL and the method are set on the fresh config.
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getCreditRule.htm";//method get
    }

}
