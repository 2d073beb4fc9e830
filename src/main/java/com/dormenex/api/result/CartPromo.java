/*
 * Maps a cart promotion response: a list, from JSON key list, of product entries with unit and
 * member prices, quantity, checked and sold-out flags, and a step value.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CartPromo {
    @JSONField(name = "list")
    public List<CartPromoItem> mResult;


    /**
     * Implements Serializable without declaring serialVersionUID, so the JVM computes a default
     * id, and that id changes whenever the fields change.
     */
    public static class CartPromoItem implements Serializable
    {
        @JSONField(name = "productId")
        public int productId;

        @JSONField(name = "productName")
        public String productName;

        @JSONField(name = "imageUrl")
        public String imageUrl;//图片地址

        @JSONField(name = "price")
        public double price;//单价

        @JSONField(name = "memberPrice")
        public double memberPrice;//会员单价

        @JSONField(name = "count")
        public int count;//购买数量

        @JSONField(name = "checked")
        public boolean checked;//选中

        @JSONField(name = "soldOut")
        public boolean soldOut;//是否下架

        @JSONField(name = "soldOut")
        public boolean mSoldOut;//是否下架

        @JSONField(name = "step")
        public int step;
    }
}
