package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderTrace {
    @JSONField(name = "traceInfo")
    public String mTraceInfo;
    /**
     * Time of the trace in milliseconds.
     */
    @JSONField(name = "createTime")
    public long mCreateTime;
}
