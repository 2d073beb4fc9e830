/*
 * Builds a paged GET request for the getPromotionByIdSKUJJG endpoint. It always sends a product ID
 * along with the promotion ID, page number and page size.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 特价馆详情页单活动 按商品id列表
 *
 */
public class PromotionByIdSkuJjg extends MobileHostRequest {

    private int promotionId;
    private int pageNum;
    private final int productId;
    private int pageSize;

    /**
     * productId comes first in the argument list, ahead of promotionId, unlike the field order;
     * all four are int, so swapped arguments compile silently.
     */
    public PromotionByIdSkuJjg(int productId, int promotionId, int pageNum, int pageSize) {
        this.promotionId = promotionId;
        this.pageNum = pageNum;
        this.productId = productId;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        // Unlike PromotionById, productId is sent even when it is 0 or negative.
        taskInfo.params.put("productId", String.valueOf(productId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPromotionByIdSKUJJG.htm";
    }
}
