package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>
 * 描述: 第三方登陆的信息
 */
public class ThirdLoginResultInfo {
    /**
     * 签名
     */
    @JSONField(name = "signStr")
    public String mSignStr;
}
