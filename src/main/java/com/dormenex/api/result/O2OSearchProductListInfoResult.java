/*
 * Holds a parsed store search response: a page of stores, each with its matched products, plus
 * page count and page size. After parsing, handleData copies each store's id down into each of
 * that store's products, because the product's store id field has no JSONField name of its own.
 * Once that has run, a product taken out of its store's list still knows which store it belongs
 * to.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class O2OSearchProductListInfoResult {

    @JSONField(name = "storeSearchList")
    public List<ShopInfo> mShopList;

    @JSONField(name = "pageCount")
    public int mPageCount;

    @JSONField(name = "pageSize")
    public int mPageSize;

    /**
     * Call this after parsing and before products are used apart from their stores. It returns at
     * once on a null or empty store list, and it skips null stores and stores whose product list
     * is null or empty.
     */
    public void handleData(){
        if(mShopList == null || mShopList.isEmpty()){
            return;
        }
        for(ShopInfo shop : mShopList){
            if(shop != null && shop.mProductList != null && !shop.mProductList.isEmpty()){
                for(ShopInfo.ProductInfo product : shop.mProductList){
                    // Example: a store with id 12 and three products leaves all three with
                    // mStoreId 12, overwriting whatever value they held.
                    product.mStoreId = shop.mStoreId;
                }
            }
        }
    }

    public static class ShopInfo{

        @JSONField(name = "storeName")
        public String mStoreName;
        @JSONField(name = "distance")
        public String mDistance;
        @JSONField(name = "address")
        public String mAddress;
        @JSONField(name = "storeId")
        public int mStoreId;
        @JSONField(name = "salesOfMonth")
        public String mSalesOfMonth;
        @JSONField(name = "logoImg")
        public String mLogoImg;


        @JSONField(name = "simpleSearchProductVOList")
        public List<ProductInfo> mProductList;

        public static class ProductInfo implements Serializable {

            @JSONField(name = "productId")
            public int mProductId;

            @JSONField(name = "productName")
            public String mProductName;

            @JSONField(name = "advTitle")
            public String mAdvTitle;

            @JSONField(name = "memberUnitSalePrice")
            public BigDecimal mMemberUnitSalePrice;

            @JSONField(name = "imagePath")
            public String mImagePath;

            @JSONField(name = "subName")
            public String mSubName;

            /**
             * This field has no JSONField annotation, so handleData fills it from the owning store
             * rather than from a named JSON key.
             */
            public int mStoreId;

        }
    }
}
