/*
 * Generic JSON message for native calls: an integer type and a text msg.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * native 调用接口得到的通用数据格式
 *
 */
public class WapCallBean {

    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "msg")
    public String mMsg;
}
