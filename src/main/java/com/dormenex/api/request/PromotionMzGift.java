/*
 * Builds a GET request that sends one promotion ID to the getPromotionMZGiftById endpoint.
 * cacheEnabled is left at the RequestConfig default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 满赠商品的促销信息
 *
 */
public class PromotionMzGift extends MobileHostRequest {

    private int promotionId;

    public PromotionMzGift(int promotionId) {

        this.promotionId = promotionId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // The ID is sent as a decimal string, so 9 becomes "9".
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPromotionMZGiftById.htm";
    }

}
