/*
 * Pages through the order show-off list with a GET on the alternate host, sending the page number
 * and the order id; cacheEnabled is not set.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//晒单炫耀分页
public class ShowOrderListRequest extends AltHostRequest {

    private int pager;
    private int orderId;

    /**
     * The page number comes first and the order id second, e.g. (1, 88) sends pager=1 and
     * orderId=88.
     */
    public ShowOrderListRequest(int pager, int orderId) {
        super();
        this.pager = pager;
        this.orderId = orderId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        requestConfig.params.put("pager", String.valueOf(pager));
        requestConfig.params.put("orderId", String.valueOf(orderId));

        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getShowOrderList.htm";
    }
}
