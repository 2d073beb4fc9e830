/*
 * Holds a browsing-history list of products, each reduced to an id, a name and an image address.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OFootPrintResult {


    /**
     * 商品信息list
     * 类似 浏览历史
     */
    @JSONField(name = "products")
    public List<ProductData> mProductDataList;
    public static class ProductData {

        /**
         * Int id; it is 0 when the key is missing.
         */
        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "name")
        public String mName;

        /**
         * 图片地址
         */
        @JSONField(name = "imageUrl")
        public String mImageUrl;

    }
}
