/*
 * Holds a buy-and-gift promotion payload that fastjson fills through the @JSONField keys. It
 * carries a title, a flag for whether the purchase meets the gift standard, and a list of tiers.
 * Each tier pairs a price threshold with the gift products offered at it. Each gift product
 * carries its prices, display data, a satisfied flag with alert text and code, and a gift
 * quantity. The classes only hold values; nothing here computes or checks them.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

/**
 * Top-level payload. If the stepMz key is absent it defaults to false, which the field comment
 * reads as not yet meeting the gift standard.
 */
public class JtMzPromotionGiftResult {

    /**
     * 买赠档位列表
     */
    @JSONField(name = "stepMzList")
    public List<GiftItem> stepMzList;

    /**
     * 活动标题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * false: 没买够买赠标准
     */
    @JSONField(name = "stepMz")
    public boolean stepMz;


    /**
     * One tier. Gifts in productList belong to the spend level in limitPrice, which is a
     * BigDecimal so the amount stays exact.
     */
    public static class GiftItem {


        /**
         * 达到赠送的价格
         */

        @JSONField(name = "limitPrice")
        public BigDecimal limitPrice;


        /**
         * Gift products for this tier. The field is null when the key is missing, so check it
         * before iterating.
         */
        @JSONField(name = "productList")
        public List<GiftProduct> productList;

    }

    /**
     * One gift candidate. The self flag and alertInfo go together: the text gives the shortfall or
     * the gift note for that state. Ints default to 0 when absent.
     */
    public static class GiftProduct {

        /**
         * 原价
         */
        @JSONField(name = "price")
        public BigDecimal price;

        /**
         * 酒仙折扣价
         */
        @JSONField(name = "jxPrice")
        public BigDecimal jxPrice;


        /**
         * 赠品商品Id
         */
        @JSONField(name = "productId")
        public int productId;

        /**
         * 赠品商品名称
         */
        @JSONField(name = "productName")
        public String productName;

        /**
         * 赠品图片
         */
        @JSONField(name = "imgUrl")
        public String imgUrl;

        /**
         * false:还差X瓶  true: 已满足
         */
        @JSONField(name = "self")
        public boolean self;

        /**
         * （差x瓶） 或 适量赠送
         */
        @JSONField(name = "alertInfo")
        public String alertInfo;

        /**
         * 该商品买赠数量 取最小
         */
        @JSONField(name = "giftNum")
        public int giftNum;

        /**
         * 1: 赠品已经赠完 2: 已满足会员等级限制标准
         */
        @JSONField(name = "alertCode")
        public String alertCode;

        /**
         * 口感星级
         */
        @JSONField(name = "nicePercen")
        public String nicePercen;

        /**
         * 口感评论数量
         */
        @JSONField(name = "commentCount")
        public int commentCount;

    }


}
