/*
 * Maps a product-list JSON response, through fastjson field annotations, into products, shop info,
 * category, page count and a filter cache key. Each ProductInfo carries activity tags (ActList)
 * and a StoreDetail whose code decides sell-out state. A ProductInfo can also be built from a cart
 * item through convertProductBean. ProductInfo, ActList and StoreDetail are Serializable with
 * fixed version ids, so a ProductInfo can be serialized together with its nested objects.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductListInfoResult {
    @JSONField(name = "resultList")
    public List<ProductInfo> mGoodsLists;
    @JSONField(name = "shopInfo")
    public ShopInfo mShopInfo;
    @JSONField(name = "category")
    public String mCategory;
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "filterCacheKey")
    public String mFilterCacheKey;

    public static class ShopInfo {
        @JSONField(name = "shopImage_url")
        public String mShopImageUrl;
        @JSONField(name = "shopUrl")
        public String mShopUrl;
        @JSONField(name = "shopIntroduce")
        public String mShopIntroduce;
        @JSONField(name = "shopName")
        public String mShopName;
        /**
         * Typed int here, while ProductInfo reads the same isOwn key as a String, so the two
         * values cannot be compared directly.
         */
        @JSONField(name = "isOwn")
        public int mIsOwn;
    }

    public static class ProductInfo implements Serializable {
        /**
         * ProductInfo's serialized form includes its ActList and StoreDetail fields, which is why
         * those classes are Serializable too. Keeping this id fixed lets stored copies still be
         * read back after compatible edits.
         */
        private static final long serialVersionUID = -4997745234626092733L;
        @JSONField(name = "activityList")
        public List<ActList> mActLists;
        @JSONField(name = "proId")
        public int mProId;
        @JSONField(name = "clubPrice")
        public BigDecimal mClubPrice;
        @JSONField(name = "bigImage")
        public String mProBigImg;
        @JSONField(name = "proName")
        public String mProName;
        @JSONField(name = "categoryId")
        public int mCategoryId;
        @JSONField(name = "smallImage")
        public String mProSmallImg;
        @JSONField(name = "prodcutType")
        public String mProdcutType;
        @JSONField(name = "isOwn")
        public String mIsOwn;
        @JSONField(name = "belongType")
        public int mBelongType;
        @JSONField(name = "proPrice")
        public double mProPrice;
        @JSONField(name = "jxPrice")
        public double mJxPrice;
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "shopPrice")
        public double mShopPrice;
        @JSONField(name = "evaluationNumber")
        public int mEvaluationNumber;
        @JSONField(name = "commentPercent")
        public String mCommentPercent;
        @JSONField(name = "alreadyCollection")
        public boolean mAlreadyCollection;
        /**
         * Boxed but started at false, so a ProductInfo built without this key, or by
         * convertProductBean, holds false rather than null. The same holds for the other boxed
         * flags below.
         */
        @JSONField(name = "checkedState")
        public Boolean mCheckedState = false;
        @JSONField(name = "storeDetail")
        public StoreDetail mStoreDetail;
        @JSONField(name = "whetherHasProduct")
        public boolean mWhetherHasProduct;
        @JSONField(name = "supportHY")
        public Boolean mIsSupportHY = false;
        @JSONField(name = "dimensionId")
        public int mDimensionId;
        @JSONField(name = "dimensionName")
        public String mDimensionName;
        @JSONField(name = "selection")
        public Boolean mSelection = false;
        @JSONField(name = "supportVideo")
        public Boolean mSupportVideo = false;

        /**
         * 购物车数据转ProductInfo
         */
        public static ProductInfo convertProductBean(CartDataResult.ProductItemListBean mProductItemListBean) {
            // Null input returns null rather than an empty ProductInfo.
            ProductInfo mProductInfo = null;
            if (mProductItemListBean != null) {
                // Only id, name, image and price are copied. The cart image goes to mProBigImg,
                // leaving mProSmallImg null and mCategoryId 0.
                mProductInfo = new ProductInfo();
                mProductInfo.mProId = mProductItemListBean.mProductId;
                mProductInfo.mProName = mProductItemListBean.mProductName;
                mProductInfo.mProBigImg = mProductItemListBean.mImgUrl;
                mProductInfo.mProPrice = mProductItemListBean.mPrice;
            }

            return mProductInfo;
        }
    }

    public static class ActList implements Serializable {
        private static final long serialVersionUID = -3781838740667652009L;
        @JSONField(name = "actName")
        public String mActName;
        @JSONField(name = "actColor")
        public String mActColor;
    }

    public static class StoreDetail implements Serializable {
        private static final long serialVersionUID = 4251857975266644041L;
        /**
         * 1表示正常购物
         * 2表示下架
         */
        public static final int CODE_BUY = 1;
        public static final int CODE_OFFLINE = 2;
        @JSONField(name = "code")
        public int mCode;
        @JSONField(name = "text")
        public String mText;

        public boolean isSellOut(){
            // Only codes 4 and 5 count as sold out, so CODE_BUY (1), CODE_OFFLINE (2) and an unset
            // 0 all return false.
            if(mCode == 4 || mCode == 5){
                return true;
            }
            return false;
        }
    }
}
