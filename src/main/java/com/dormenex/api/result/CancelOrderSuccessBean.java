/*
 * Holds the numeric order status after a cancellation, read from JSON key status.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 取消订单状态
 *
 */
public class CancelOrderSuccessBean {

    @JSONField(name = "status")
    public int mStatus;
}
