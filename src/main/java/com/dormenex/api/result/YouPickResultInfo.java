package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class YouPickResultInfo {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "packageBuylist")
    public ArrayList<PackageBuyInfo> mPackageBuylist;

    public static class PackageBuyInfo {
        @JSONField(name = "productList")
        public ArrayList<ProductInfo> mProductList;
    }

    public static class ProductInfo {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "price")
        public double mPrice;
        /**
         * Picked by the user.
         */
        public boolean mIsCheck;
    }
}
