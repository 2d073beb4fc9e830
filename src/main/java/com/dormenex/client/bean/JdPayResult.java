package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the JD pay SDK hands back.
 */
public class JdPayResult {
    @JSONField(name = "payStatus")
    public String mPayStatus;
    @JSONField(name = "errorCode")
    public String mErrorCode;
    @JSONField(name = "extraMsg")
    public String mExtraMsg;
}
