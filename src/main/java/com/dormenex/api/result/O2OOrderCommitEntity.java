/*
 * Parsed order-submission response, carrying only the order number under orderSn.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2OOrderCommitEntity {
    /**
     * 订单号
     */
    @JSONField(name = "orderSn")
    public String orderSn;
}
