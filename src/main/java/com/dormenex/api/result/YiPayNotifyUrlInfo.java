/*
 * Holds the notify address string read from JSON key yipayNotify.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>
 * 描述: 易宝支付接口获取通知地址
 */

public class YiPayNotifyUrlInfo {
    @JSONField(name = "yipayNotify")
    public String mNotifyUrl;

}
