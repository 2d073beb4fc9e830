package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * AliPayInfo
 *
 */
public class AliPayInfoResult {

    /**
     * 服务器返回的数据，直接传递给支付宝
     */
    @JSONField(name = "payInfo")
    public String mPayInfo;
}
