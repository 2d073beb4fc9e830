/*
 * Carries the arguments for the buy-now or add-to-cart page: main image, product identifier,
 * price, quantity, buy limit and the full product detail.
 */
package com.dormenex.client.bean;

import com.dormenex.api.result.ProductDetailResult;

/**
 * 产品详情 直接购买(加入购物车)页面传参数
 *
 */
public class ProductBuyNowInfo {
    /**
     * 主图地址
     */
    public String mIconUrl;
    /**
     * 产品identifier
     */
    public String mIdentifier;
    /**
     * 价格
     */
    public double mPrice;
    /**
     * 数量
     */
    public int mNum;

    public int mBuyLimit;

    public ProductDetailResult mData;
}
