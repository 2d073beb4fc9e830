/*
 * Reports a points rule type and its value to the server through an uncached GET that carries both
 * as parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 提交积分规则的类型和值 <br/>
 */
public class PushClientCreditRuleRequest extends DefaultHostRequest {

    /**
     * Rule type, forwarded as given; the class puts no range on it or on value.
     */
    private int type;
    private int value;

    public PushClientCreditRuleRequest(int type, int value) {
        super();
        this.type = type;
        this.value = value;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        // Both ints become decimal text, e.g. (3, 5) sends type=3 and value=5.
        requestConfig.params.put("type", String.valueOf(type));
        requestConfig.params.put("value", String.valueOf(value));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/pushClientCreditRule.htm";//method get
    }

}
