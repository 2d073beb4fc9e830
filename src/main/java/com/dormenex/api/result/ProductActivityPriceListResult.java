package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductActivityPriceListResult {
    @JSONField(name = "productList")
    public List<Product> mProductList;

    /**
     * A product's price in the current activities; a price of 0 or less leaves the listed price.
     */
    public static class Product {
        @JSONField(name = "proId")
        public int mProId;
        @JSONField(name = "nowPrice")
        public double mNowPrice;
        @JSONField(name = "clubPrice")
        public double mClubPrice;
        @JSONField(name = "activityList")
        public List<ProductListInfoResult.ActList> mActivityList;
    }
}
