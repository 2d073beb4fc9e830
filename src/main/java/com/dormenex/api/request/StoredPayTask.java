/*
 * Builds an uncached POST to the stored pay endpoint carrying an order number, the pay amount, the
 * coupon amount, a department id and an optional password. It extends BaseHostRequest instead of
 * the secure-host base.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import cn.xiaoneng.utils.MD5Util;

import com.dormenex.http.task.IHttpTask;

public class StoredPayTask extends BaseHostRequest {

    /**
     * The amounts are strings and are passed through unchanged, so the caller decides their
     * format, such as "12.50".
     */
    private final String couponPaid;
    private final String password;
    private final String departmentId;
    private final String payAmount;

    /**
     * This is the only field that is not final. It is sent under the key "orderSN", with a capital
     * N.
     */
    private String orderSn;

    public StoredPayTask(String orderSn, String payAmount, String couponPaid, String password, String departmentId) {
        this.orderSn = orderSn;
        this.payAmount = payAmount;
        this.couponPaid = couponPaid;
        this.password = password;
        this.departmentId = departmentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();

        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;
        config.params.put("orderSN", orderSn);
        config.params.put("payAmount", payAmount);
        config.params.put("couponPaid", couponPaid);
        config.params.put("departmentId", departmentId);
        // The password is sent only when it is non-empty, and then as the MD5Util.encode result
        // rather than the raw text. A null or "" password leaves the key out.
        if (!TextUtils.isEmpty(password)) {
            config.params.put("password", MD5Util.encode(password));
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/order/storedPay";
    }
}
