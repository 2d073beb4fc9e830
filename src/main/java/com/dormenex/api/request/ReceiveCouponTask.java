/*
 * Builds an uncached GET that claims a coupon for an activity and passes a blackBox value along.
 * Only the four-argument constructor sets stateAfterReceive, and that value is sent only when it
 * is positive.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ReceiveCouponTask extends SecureHostRequest {

    private String couponId;
    private String actId;
    private String blackBox;
    /**
     * The three-argument constructor leaves this at the int default 0, so tasks built that way
     * never send stateAfterReceive.
     */
    private int stateAfterReceive;

    public ReceiveCouponTask(String couponId, String actId, String blackBox) {
        this.couponId = couponId;
        this.actId = actId;
        this.blackBox = blackBox;
    }

    public ReceiveCouponTask(String couponId, String actId, String blackBox, int stateAfterReceive) {
        this.couponId = couponId;
        this.actId = actId;
        this.blackBox = blackBox;
        this.stateAfterReceive = stateAfterReceive;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        config.params.put("couponId", String.valueOf(couponId));
        config.params.put("actId", String.valueOf(actId));
        config.params.put("blackBox", blackBox);
        // A value such as 2 is sent as "2". Zero and negative values drop the key.
        if (stateAfterReceive > 0) {
            config.params.put("stateAfterReceive", String.valueOf(stateAfterReceive));
        }
        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/coupon/receiveCoupon.htm";
    }
}
