/*
 * Holds a cart summary parsed from JSON: a product count plus entries, each grouping product ids
 * and quantities under an id. Every class implements Serializable and uses ArrayList, so the whole
 * tree can go through Java serialization.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class CartResult implements Serializable {

    @JSONField(name = "productNum")
    public int mProductNum;
    @JSONField(name = "productList")
    public ArrayList<ProductInfo> mProductList;

    public static class ProductInfo implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "productList")
        public ArrayList<Product> mProductList;
    }

    public static class Product implements Serializable {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "num")
        public int mNum;
    }
}
