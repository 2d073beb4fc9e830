/*
 * Builds a GET request on the WapHostRequest base that sends a search keyword with a relation ID
 * and a coupon activity ID. cacheEnabled is left at the RequestConfig default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 搜索优惠券
 *
 */
public class PickSearchCoupon extends WapHostRequest {

    private String keyword;
    private int relationId;
    private int couponActId;

    public PickSearchCoupon(String keyword, int relationId, int couponActId) {
        this.keyword = keyword;
        this.relationId = relationId;
        this.couponActId = couponActId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // keyword goes in exactly as given, while the two integers are sent as decimal strings.
        taskInfo.params.put("keyword", keyword);
        taskInfo.params.put("relationId", String.valueOf(relationId));
        taskInfo.params.put("couponActId", String.valueOf(couponActId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/act/pickSearchCoupon.htm";
    }
}
