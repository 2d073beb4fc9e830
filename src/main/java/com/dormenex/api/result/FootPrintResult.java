/*
 * Maps a browsing-history list of products, each with an id, name, image URL, price and two int
 * flags.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FootPrintResult {

    @JSONField(name = "productDataList")
    public List<ProductData> mProductDataList;

    public static class ProductData {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        /**
         * The field is spelled mImgaeUrl but reads the JSON key imageUrl.
         */
        @JSONField(name = "imageUrl")
        public String mImgaeUrl;
        @JSONField(name = "price")
        public double mPrice;
        /**
         * Both flags are ints, not booleans, so compare them with numbers.
         */
        @JSONField(name = "isOnSale")
        public int mIsOnSale;
        @JSONField(name = "isLess")
        public int mIsLess;
    }
}
