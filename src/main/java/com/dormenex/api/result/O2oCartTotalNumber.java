/*
 * Maps a reply that carries only the cart total, under the totalNum key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2oCartTotalNumber {
    /**
     * 购物车的商品数量
     */
    @JSONField(name = "totalNum")
    public int mNumber;
}
