/*
 * Builds a GET for one page of additional coupons for an activity on the secure host, with page
 * size fixed at 10. tabType is sent only when useTabType is true.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <更多优惠券列表>
 *
 */

public class MoreCouponListTask extends SecureHostRequest {

    private int pageIndex;

    private int actId;
    private int tabType;
    private boolean useTabType;

    public MoreCouponListTask(int pageIndex, int actId, int tabType, boolean useTabType) {
        this.pageIndex = pageIndex;
        this.actId = actId;
        this.useTabType = useTabType;
        this.tabType = tabType;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.params.put("actId", String.valueOf(actId));
        result.params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is the constant 10 rather than a field.
        result.params.put("pageSize", String.valueOf(10));
        // The boolean decides inclusion, not the tabType value. For example, useTabType false with
        // tabType 2 sends no tabType, while true with tabType 0 sends tabType=0.
        if (useTabType) {
            result.params.put("tabType", String.valueOf(tabType));
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/coupon/getMoreCouponlist.htm";
    }
}
