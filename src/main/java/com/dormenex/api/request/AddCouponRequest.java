/*
 * Builds an uncached GET to /coupon/addCoupon.htm that carries a coupon account and a code.
 * createTaskInfo copies the two constructor values into a fresh RequestConfig, and the URL comes
 * from the inherited getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class AddCouponRequest extends SecureHostRequest {

    private String couponAccount;
    private String code;

    public AddCouponRequest(String couponAccount, String code) {

        this.couponAccount = couponAccount;
        this.code = code;
    }

    @Override
    protected RequestConfig createTaskInfo() {

        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        //请求方法
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // Both values are put as given, with no empty check, unlike the requests here that skip
        // blank fields.
        config.params.put("couponAccount", couponAccount);
        config.params.put("code", code);
        //是否缓存
        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/coupon/addCoupon.htm";
    }
}
