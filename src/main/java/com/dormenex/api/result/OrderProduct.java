/*
 * Holds one bought product as fastjson maps it, with its price as a BigDecimal and its images as
 * ProductDetailResult.ImageItem. OrderDetailResult and OrderListResult.Record list it, while
 * OrderPrepareResult and OrderProductsResult use nested classes of the same name.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class OrderProduct {
    @JSONField(name = "productId")
    public int mProductId;
    @JSONField(name = "productName")
    public String mProductName;
    @JSONField(name = "buyPrice")
    public BigDecimal mBuyPrice;
    @JSONField(name = "buyNum")
    public int mBuyNum;
    /**
     * 1 while the product is on sale.
     */
    @JSONField(name = "isOnSale")
    public int mIsOnSale;
    @JSONField(name = "images")
    public List<ProductDetailResult.ImageItem> mImages;
}
