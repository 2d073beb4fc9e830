/*
 * Holds a page of nearby branch stores: the store list, an overall business-hours string and a
 * page count. Each store carries precise and rough coordinates, monthly sales, delivery notes and
 * time window, a shipping flag, promo tags and a short product list. The product list items are
 * ProductList, the same type that NearStoreVO in O2OHomeHeaderResult reuses. Numbers that are not
 * sent stay 0, and objects stay null.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * description:  附近分店
 */
public class O2OHomeNearShopResult {

    /**
     * 附近分店列表
     */
    @JSONField(name = "nearStoreList")
    public List<HomeStoreListItem> mList;
    /**
     * 营业时间
     */
    @JSONField(name = "businessHours")
    public String mBusinessHours;
    /**
     * 页数
     */
    @JSONField(name = "pageCount")
    public int mPageCount;


    /**
     * One store. mPrevMonthSaleQuantity is an int here, while NearStoreVO maps the same key to a
     * String, so the two cannot be assigned to each other directly. mMallId is a double, and
     * mIsShipping reads as not shipping when the key is absent.
     */
    public static class HomeStoreListItem {

        /**
         * 纬度
         */
        @JSONField(name = "latitude")
        public double mLatitude;

        /**
         * 分店名称
         */
        @JSONField(name = "departmentName")
        public String mDepartmentName;

        /**
         * 分店地址
         */
        @JSONField(name = "address")
        public String mDepartmentAddress;

        /**
         * 月销售量
         */
        @JSONField(name = "prevMonthSaleQuantity")
        public int mPrevMonthSaleQuantity;


        /**
         * 营业时间
         */
        @JSONField(name = "businessHours")
        public String mBusinessHours;

        /**
         * 距离
         */
        @JSONField(name = "distance")
        public String mDistance;

        /**
         * Precise longitude, paired with mLatitude above. The rough fix is kept separately in
         * mRLatitude and mRLongitude.
         */
        @JSONField(name = "longitude")
        public double mLongitude;

        /**
         * 配送说明
         */
        @JSONField(name = "distributionIntroduction")
        public String mDistributionIntroduction;
        /**
         * 商品列表
         */
        @JSONField(name = "productList")
        public List<ProductList> mProductList;
        /**
         * 是否配送 0：否 1：是
         */
        @JSONField(name = "isShipping")
        public int mIsShipping;


        /**
         * 配送说明图片
         */
        @JSONField(name = "distributionImg")
        public String mDistributionImg;

        /**
         * 分店id
         */
        @JSONField(name = "departmentID")
        public int mDepartmentID;

        /**
         * 所在商城id
         */
        @JSONField(name = "mallId")
        public double mMallId;

        /**
         * 配送开始时间(格式 00:00:00)
         */
        @JSONField(name = "deliveryStartTime")
        public String mDeliveryStartTime;

        /**
         * 配送结束时间(格式 00:00:00)
         */
        @JSONField(name = "deliveryEndTime")
        public String mDeliveryEndTime;

        /**
         * 配送范围
         */
        @JSONField(name = "distributionRange")
        public int mDistributionRange;

        /**
         * 促销标签
         */
        @JSONField(name = "promoTags")
        public List<String> mPromoTags;


        /**
         * 粗略定位纬度
         */
        @JSONField(name = "rLatitude")
        public double mRLatitude;

        /**
         * 粗略定位经度
         */
        @JSONField(name = "rLongitude")
        public double mRLongitude;
    }

    /**
     * Product preview inside a store. The prices are double, unlike the BigDecimal prices in the
     * collection and recommend results, so they carry floating-point rounding.
     */
    public static class ProductList {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "curPrice")
        public double mCurPrice;
        @JSONField(name = "imagePath")
        public String mImagePath;
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "price")
        public double mPrice;
    }
}
