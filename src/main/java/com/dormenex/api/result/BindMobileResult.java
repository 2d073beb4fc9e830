package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户手机绑定
 */
public class BindMobileResult {
    /**
     * 是否需要提示优惠券到账
     */
    @JSONField(name = "playCouponTip")
    public boolean playCouponTip;
}
