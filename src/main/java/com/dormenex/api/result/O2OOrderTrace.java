/*
 * One order trace log entry: log time, content, type code and cancel time.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2OOrderTrace {
    @JSONField(name = "logTime")
    public long    mLogTime;

    @JSONField(name = "content")
    public String mContent;

    @JSONField(name = "type")
    public int        mType;

    @JSONField(name = "orderCancelTime")
    public long    mOrderCancelTime;
}
