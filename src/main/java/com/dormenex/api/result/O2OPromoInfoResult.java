/*
 * Pairs a promotion's title, description, maximum pack count, per-pack price and pack type with
 * products and gifts parsed into one shared PromoData shape.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物车-赠品/组合商品数据返回
 */
public class O2OPromoInfoResult {
    @JSONField(name = "title")
    public String mTitle;//标题

    @JSONField(name = "desc")
    public String mDesc;  //描述

    @JSONField(name = "optionalPackNum")
    public int mOptionalPackNum;//商品最大可选包数

    @JSONField(name = "packBuyPrice")
    public BigDecimal mPackBuyPrice;  //购买每包价格

    @JSONField(name = "packBuyType")
    public int mPackBuyType;  //购买每包做类型 （判断组合或赠品）

    /**
     * Products and gifts share PromoData, so a gift also carries a price, a status and a checked
     * flag.
     */
    @JSONField(name = "products")
    public ArrayList<PromoData> mProductsData;  //商品列表

    @JSONField(name = "gifts")
    public ArrayList<PromoData> mGiftsData;  //赠品列表


    public static class PromoData {
        /**
         * The key is "productID" with capital ID, unlike "productId" in the other result types
         * here.
         */
        @JSONField(name = "productID")
        public long mProductID; //商品ID

        @JSONField(name = "name")
        public String mName;   //商品名字

        @JSONField(name = "price")
        public BigDecimal mPrice;  //商品价格（每个）

        @JSONField(name = "imgSrc")
        public String mImgSrc;  //商品图片

        @JSONField(name = "count")
        public int mCount;  //商品数量

        @JSONField(name = "status")
        public String mStatus;   //商品状态

        /**
         * Bound to the JSON key "checkout", not "checked", despite the field name.
         */
        @JSONField(name = "checkout")
        public boolean mChecked;  //状态判断

        @JSONField(name = "showStatus")
        public boolean mShowStatus;  //商品提示
    }
}
