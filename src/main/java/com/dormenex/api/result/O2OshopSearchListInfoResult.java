/*
 * Models a paged product search response that fastjson fills from JSON, pairing the page count
 * with the list of products returned for that page.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;

public class O2OshopSearchListInfoResult {

    @JSONField(name = "pageCount")
    public int mPageCount;

    @JSONField(name = "searchProductList")
    public ArrayList<ProductList> mProductList;

    public static class ProductList {

        @JSONField(name = "currentPrice")
        public BigDecimal mCurrentPrice;

        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "productName")
        public String mProductName;

        @JSONField(name = "stock")
        public long mStock;

        @JSONField(name = "imagePath")
        public String mImagePath;

        /**
         * Quantity kept alongside each parsed item. It has no JSONField mapping and starts at 0.
         */
        public int mCount = 0;
    }
}
