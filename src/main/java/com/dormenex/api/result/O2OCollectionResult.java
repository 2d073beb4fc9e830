/*
 * Holds one page of a favourites listing: the collected products under collectList and the total
 * page count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class O2OCollectionResult {

    /**
     * "productId":分店商品ID,"productName":"商品名称","price":商品原价,"promoPrice":活动价格,"imgUrl":"图片链接","linkUrl":"URL链接", "visibleforweb":false
     */
    @JSONField(name = "collectList")
    public List<CollectionData> mCollectList;

    /**
     * "totalPage":总页数
     */
    @JSONField(name = "totalPage")
    public int mTotalPage;

    /**
     * One collected product. Prices are BigDecimal to keep amounts exact. When the visibleforweb
     * key is absent, mVisibleforweb defaults to false, which the field comment reads as off shelf.
     */
    public static class CollectionData {

        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "productName")
        public String mProductName;

        /**
         * 原价
         */
        @JSONField(name = "price")
        public BigDecimal mPrice;

        /**
         * 折扣价
         */
        @JSONField(name = "promoPrice")
        public BigDecimal mPromoPrice;
        /**
         * Image address for the product; the product's own link is under linkUrl.
         */
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        /**
         * 下架：false  可享受配送:true
         */
        @JSONField(name = "visibleforweb")
        public boolean mVisibleforweb;
        @JSONField(name = "linkUrl")
        public String mLinkUrl;
    }
}
