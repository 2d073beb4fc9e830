package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class WebSecKillingInfo {
    /**
     * 0 and 3 come with a message for the user.
     */
    @JSONField(name = "statusCode")
    public int mStatusCode;
    @JSONField(name = "msg")
    public String mMsg;
}
