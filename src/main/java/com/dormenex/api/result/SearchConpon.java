package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchConpon {
    /**
     * True when the coupon was received; mErrorInfo tells why not otherwise.
     */
    @JSONField(name = "pick")
    public boolean mPick;
    @JSONField(name = "errorInfo")
    public String mErrorInfo;
}
