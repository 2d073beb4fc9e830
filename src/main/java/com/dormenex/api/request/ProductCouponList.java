/*
 * Builds a paged GET request for a product's coupon list. The two-argument constructor passes a
 * page size of 0, which createTaskInfo replaces with 10, so callers can leave the size out.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 商品优惠券列表
 *
 */
public class ProductCouponList extends MobileHostRequest {

    private int productId;
    private int pageNum;
    private int pageSize;

    public ProductCouponList(int productId, int pageNum, int pageSize) {
        this.productId = productId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }


    public ProductCouponList(int productId, int pageNum) {
        this(productId, pageNum, 0);
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("productId", String.valueOf(productId));
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        // Any page size of zero or below falls back to 10. A pageSize of -5 or 0 sends "10", while
        // 20 sends "20".
        if (pageSize <= 0)
            taskInfo.params.put("pageSize", String.valueOf(10));
        else
            taskInfo.params.put("pageSize", String.valueOf(pageSize));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/product/getCouponList.htm";
    }
}
