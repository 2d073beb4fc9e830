/*
 * Holds one string read from JSON key tn for UnionPay payment.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>
 * 描述: 获取银联支付
 */

public class UPayResult {
    @JSONField(name = "tn")
    public String mTn;
}
