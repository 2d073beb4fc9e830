/*
 * Lists the products of an order as fastjson maps them, each with its id, quantity and a double
 * price.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderProductsResult {
    @JSONField(name = "productList")
    public List<OrderProduct> mProductList;

    /**
     * Shadows the top-level OrderProduct inside this class.
     */
    public static class OrderProduct {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "buyNum")
        public int mBuyNum;
        @JSONField(name = "buyPrice")
        public double mBuyPrice;
    }
}
