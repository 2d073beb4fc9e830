/*
 * Maps a promotion page: paging, promotion ids and names, main-product id and total price, step
 * rules, the jjg product fields and the product list. BaseProduct holds the check state and
 * view-type constants, and ManProduct extends it with product details.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ManPromotionResult {

    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "promotionId")
    public int mPromotionId;
    @JSONField(name = "promotionName")
    public String mPromotionName;
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "parentSkuId")
    public String mParentSkuId;
    @JSONField(name = "mainProductId")
    public String mMainProductId;
    @JSONField(name = "totalMainProductPrice")
    public double mTotalMainProductPrice;
    @JSONField(name = "stepCondition")
    public String mStepCondition;
    @JSONField(name = "step")
    public int mStep;
    /**
     * A boxed Integer, so an absent jjgProductId stays null and can be told apart from 0, unlike
     * the two int fields below.
     */
    @JSONField(name = "jjgProductId")
    public Integer mJjgProductId;
    @JSONField(name = "jjgProductStep")
    public int mJjgProductStep;
    @JSONField(name = "jjgProductItemId")
    public int mJjgProductItemId;
    /**
     * Declared as ArrayList rather than List, so fastjson fills it with that class.
     */
    @JSONField(name = "productList")
    public ArrayList<PromotionProduct> mProductList;

    public static class BaseProduct {
        /**
         * View-type codes 0 and 1, with VIEW_COUNT 2 giving the number of view types.
         */
        public static final int View_MAIN_PRODUCT = 0;
        public static final int VIEW_PROMOTION_PRODUCT = 1;
        public static final int VIEW_COUNT = 2;

        /**
         * CHECK, UN_CHECK or LOSE_EFFICACY.
         */
        @JSONField(name = "cheched")
        public String mCheched;
    }

    /**
     * Inherits mCheched and the view-type constants, so each product row carries its check state.
     */
    public static class ManProduct extends BaseProduct {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "commentCount")
        public int mCommentCount;
        @JSONField(name = "nicePercent")
        public String mNicePercent;
        @JSONField(name = "self")
        public boolean mSelf;
        @JSONField(name = "title")
        public String mTitle;
    }
}
