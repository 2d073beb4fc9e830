package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CartResult {

    @JSONField(name = "productList")
    public ArrayList<ProductInfo> mProductList;

    public static class ProductInfo {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "productList")
        public ArrayList<Product> mProductList;
    }

    public static class Product {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "num")
        public int mNum;
    }
}
