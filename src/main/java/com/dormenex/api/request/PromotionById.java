/*
 * Builds a paged GET request for a promotion's product list with an optional product filter. The
 * three-argument constructor leaves productId at 0, which createTaskInfo treats as absent.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class PromotionById extends MobileHostRequest {

    private int promotionId;
    private int pageNum;
    private int pageSize;
    private int productId;

    public PromotionById(int promotionId, int pageNum, int pageSize) {
        this.promotionId = promotionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public PromotionById(int promotionId, int pageNum, int pageSize, int productId) {
        this.promotionId = promotionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.productId = productId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        // pageSize is sent as given with no fallback, unlike ProductCouponList, so 0 goes out as
        // "0".
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        // Only positive product IDs are sent. A 0 from the three-argument constructor, or any
        // negative value, omits the parameter, while 12 sends "12".
        if (productId > 0)
            taskInfo.params.put("productId", String.valueOf(productId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPromotionById.htm";
    }
}
