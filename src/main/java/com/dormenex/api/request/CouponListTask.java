/*
 * Posts the coupon list query to the host given by CdnHostRequest. The constructor stores coupon
 * ids, a selected coupon id and several integer switches. createTaskInfo converts each int to its
 * decimal string and sends every field unconditionally, with caching off.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CouponListTask extends CdnHostRequest {

    private String useCouponIds;
    private int couponId;
    private int isCheck;
    private int toUseCashBack;
    private int toUseAllowance;
    private int isBuyImmediately;
    private final String preSellProduct;

    /**
     * Arguments are stored in order without checks; the integer switches are sent as given, so
     * their meaning is decided by whatever receives them.
     */
    public CouponListTask(String useCouponIds, int couponId, int isCheck, int toUseCashBack, int toUseAllowance, int isBuyImmediately, String preSellProduct) {
        super();
        this.useCouponIds = useCouponIds;
        this.couponId = couponId;
        this.isCheck = isCheck;
        this.toUseCashBack = toUseCashBack;
        this.toUseAllowance = toUseAllowance;
        this.isBuyImmediately = isBuyImmediately;
        this.preSellProduct = preSellProduct;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.cacheEnabled = false;
        result.method = IHttpTask.HttpMethod.METHOD_POST;
        result.params.put("useCouponIds", useCouponIds);
        // Integer fields are always sent, even at 0. For example, isCheck 0 goes out as "0" rather
        // than being left out of the request.
        result.params.put("couponId", String.valueOf(couponId));
        result.params.put("isCheck", String.valueOf(isCheck));
        result.params.put("toUseCashBack", String.valueOf(toUseCashBack));
        result.params.put("toUseAllowance", String.valueOf(toUseAllowance));
        result.params.put("isBuyImmediately", String.valueOf(isBuyImmediately));
        result.params.put("preSellProduct", preSellProduct);
        return result;
    }

    @Override
    public String getPath() {
        return "/orderset/couponList.htm";
    }

}
