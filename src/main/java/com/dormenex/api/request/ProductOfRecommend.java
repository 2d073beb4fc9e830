/*
 * Builds a GET request for product recommendations from a product ID string and a refer code,
 * optionally paged by a last product ID and a page number. The two-argument constructor leaves
 * lastProductId and page at 0.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 商品推荐
 *
 */
public class ProductOfRecommend extends MobileHostRequest {

    private String productIds;
    private int refer;
    private int page;
    private int lastProductId;

    public ProductOfRecommend(String productIds,
                              int refer) {

        this.productIds = productIds;
        this.refer = refer;
    }

    /**
     * The argument order is lastProductId and then pageNo, the reverse of the field declaration
     * order; both are int, so a swap still compiles.
     */
    public ProductOfRecommend(String productIds,
                              int refer,
                              int lastProductId,
                              int pageNo) {

        this.productIds = productIds;
        this.refer = refer;
        this.page = pageNo;
        this.lastProductId = lastProductId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("productIds", productIds);
        taskInfo.params.put("refer", String.valueOf(refer));
        // A lastProductId of 0, as left by the two-argument constructor, omits the parameter; 77
        // sends "77".
        if (lastProductId != 0)
            taskInfo.params.put("lastProductId", String.valueOf(lastProductId));
        // page is always sent, even when 0, so a two-argument instance sends page "0".
        taskInfo.params.put("page", String.valueOf(page));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/productOfRecommend/productOfRecommendInfo.htm";
    }
}
