/*
 * Lists recommended products from key "cnxhProducts", each with id, sales count, price, name,
 * image and link URLs, and stock.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class O2ORecommendProductEntity {
    @JSONField(name = "cnxhProducts")
    public List<RecommendProduct> mProducts;

    public static class RecommendProduct {
        @JSONField(name = "productId")
        public String                   productId;
        @JSONField(name = "salesNum")
        public int                      salesNum;
        @JSONField(name = "price")
        public BigDecimal               price;
        @JSONField(name = "name")
        public String                   name;
        @JSONField(name = "imgUrl")
        public String                   imgUrl;
        @JSONField(name = "linkUrl")
        public String                   linkUrl;
        @JSONField(name = "stock")
        public int                      stock;
    }
}
