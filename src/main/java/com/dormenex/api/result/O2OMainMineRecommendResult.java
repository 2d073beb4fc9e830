/*
 * Holds a recommended-products list read from the key cnxhProducts. Each item has an id, image and
 * link addresses, a name, original and current prices as BigDecimal, promo tags, stock and a sales
 * count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class O2OMainMineRecommendResult {

    /**
     * 推荐商品 list
     * "cnxhProducts"
     */
    @JSONField(name = "cnxhProducts")
    public List<RecommendList> mRecommendList;
    /**
     * The current price is in curPrice although its JSON key is price, and the original price is
     * under delPrice. Mixing up the two keys swaps the amounts.
     */
    public static class RecommendList {

        /**
         * 商品id
         */
        @JSONField(name = "productId")
        public int mProductId;

        /**
         * 商品图片路径
         */
        @JSONField(name = "imgUrl")
        public String mImgUrl;

        /**
         * 商品链接路径
         */
        @JSONField(name = "linkUrl")
        public String mLinkUrl;

        /**
         * 商品名称
         */
        @JSONField(name = "name")
        public String mName;


        /**
         * 原价
         */
        @JSONField(name = "delPrice")
        public BigDecimal mDelPrice;

        /**
         * 当前价格
         */
        @JSONField(name = "price")
        public BigDecimal curPrice;

        /**
         * 促销标签
         */
        @JSONField(name = "promoTags")
        public List<String> promoTags;


        /**
         * stock and salesNum are ints that default to 0 when absent, which reads the same as a
         * zero sent by the server.
         */
        @JSONField(name = "stock")
        public int stock;

        @JSONField(name = "salesNum")
        public int salesNum;
    }
}
