/*
 * Maps an exchange-promotion page: products, a topic name, a page count and tabs.
 * convert2RecommendList copies each product into a RecommendInfoResult.RecommendResult, so the
 * exchange list can go to code that shows recommendation items.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdvertProductResult {

    @JSONField(name = "exchangeProduct")
    public List<Product> mExchangeProduct;
    @JSONField(name = "topicName")
    public String mTopicName;
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "tabList")
    public List<Tab> mTabList;

    /**
     * The exchange products as items of a recommendation list.
     */
    public List<RecommendInfoResult.RecommendResult> convert2RecommendList() {
        // A fresh list is built on every call, and items are not cached, so changes to the
        // returned items do not reach mExchangeProduct.
        List<RecommendInfoResult.RecommendResult> list = new ArrayList<RecommendInfoResult.RecommendResult>();
        // With no product list the method returns an empty list, never null.
        if (mExchangeProduct != null) {
            for (Product product : mExchangeProduct) {
                RecommendInfoResult.RecommendResult item = new RecommendInfoResult.RecommendResult();
                item.mProductId = product.mProductId;
                item.mName = product.mName;
                item.mImageUrl = product.mImgPath;
                // The item takes the current price, curPrice; the product's other price, mPrice,
                // is not copied.
                item.mPrice = product.mCurPrice;
                item.mSlogan = product.mSlogan;
                item.mHeadLabel = product.mHeadLabel;
                item.mCommentCount = product.mCommentCount;
                item.mInventory = product.mInventory;
                // The size before the add is this item's 0-based index: the first product gets 0
                // and the third gets 2, matching its place in the returned list.
                item.mPosition = list.size();
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only the fields copied above reach the recommendation item; mPrice stays here alone.
     */
    public static class Product {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        @JSONField(name = "slogan")
        public String mSlogan;
        @JSONField(name = "headLabel")
        public String mHeadLabel;
        @JSONField(name = "commentCount")
        public String mCommentCount;
        @JSONField(name = "curPrice")
        public double mCurPrice;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "inventory")
        public int mInventory;
    }

    public static class Tab {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        /**
         * Has no JSON mapping annotation and starts false; it marks one tab as the selected one.
         */
        public boolean mSelected;
    }
}
