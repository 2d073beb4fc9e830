/*
 * Generic reply envelope with status, message and result strings plus a payload of type T.
 */
package com.dormenex.statistics.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 接口返回json的根结构
 */
public class RootResult<T> {

    /**
     * 返回的数据状态
     */
    @JSONField(name = "status")
    public String mStatus;

    /**
     * 返回提示语
     */
    @JSONField(name = "msg")
    public String mMsg;

    @JSONField(name = "result")
    public String mResult;
    /**
     * The only field without a JSONField name.
     */
    public T mData;
}
