package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新购物车信息
 */
public class CartNumber {

    /**
     * 购物车数量
     */
    @JSONField(name = "skuNum")
    public int mNumber;
}
