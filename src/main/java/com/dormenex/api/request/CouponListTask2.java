/*
 * Builds a cached GET for one page of coupons of a given type. The constructor takes type, then
 * index, then size, and createTaskInfo sends all three as decimal text.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CouponListTask2 extends SecureHostRequest {
    private int type;
    private int pageIndex;
    private int pageSize;

    public CouponListTask2(int type, int pageIndex, int pageSize) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // For example, (1, 2, 10) produces type "1", pageIndex "2" and pageSize "10".
        config.params.put("type", String.valueOf(type));
        config.params.put("pageIndex", String.valueOf(pageIndex));
        config.params.put("pageSize", String.valueOf(pageSize));

        // Caching is on here, while the coupon-receiving request switches it off.
        config.cacheEnabled = true;
        return config;
    }

    @Override
    public String getPath() {
        return "/coupon/getCouponList.htm";
    }
}
