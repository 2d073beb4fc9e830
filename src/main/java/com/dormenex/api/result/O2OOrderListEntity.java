/*
 * Wraps the order detail list parsed from the JSON key "orders".
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OOrderListEntity{

    @JSONField(name = "orders")
    public List<O2OOrderDetailEntity> orders;

}
