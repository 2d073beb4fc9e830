/*
 * Fetches the comment attached to one order, identified by orderId, from the alternate host with
 * an uncached GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//获取订单的评价
public class OrderHaveCommentRequest extends AltHostRequest {

    /**
     * Order id, sent as decimal text, e.g. 88 becomes orderId=88.
     */
    private int orderId;

    public OrderHaveCommentRequest(int orderId){
        super();
        this.orderId = orderId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        requestConfig.params.put("orderId", String.valueOf(orderId));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getOrderHaveComment.htm";
    }
}
