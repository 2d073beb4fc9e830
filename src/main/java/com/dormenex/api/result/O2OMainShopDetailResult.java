/*
 * Holds the parsed store-detail response. fastjson fills each public field from the JSON key named
 * in its @JSONField annotation, so field names don't need to match the wire keys. StoreDetail
 * carries the store's identity, location, contact, sales and delivery data, plus a list of
 * StoreScores name and score pairs. StoreTrait wraps a list of ItemList name and image-path pairs.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class O2OMainShopDetailResult {

    @JSONField(name = "StoreDetail")
    public StoreDetail mStoreDetail;

    @JSONField(name = "StoreTrait")
    public StoreTrait mStoreTrait;

    /**
     * Serializable, so it can go into a Bundle; O2OOrderDetailEntity reuses this type for its
     * StoreDetailVO key.
     */
    public static class StoreDetail implements Serializable {
        @JSONField(name = "storeId")
        public int mStoreId;

        @JSONField(name = "storeName")
        public String mStoreName;

        @JSONField(name = "address")
        public String mAddress;

        @JSONField(name = "latitude")
        public double mStoreLatitude;

        @JSONField(name = "longitude")
        public double mStoreLongitude;

        // 是否配送
        @JSONField(name = "isShipping")
        public int mIsShipping;

        @JSONField(name = "servicePhone")
        public String mServicePhone;

        @JSONField(name = "storeImg")
        public String mStoreImg;

        /**
         * This is a boxed Long, so it stays null when the key is absent instead of defaulting to
         * 0.
         */
        @JSONField(name = "monthSales")
        public Long mMonthSales;

        @JSONField(name = "deliverTime")
        public String mDeliverTime;

        @JSONField(name = "deliverSevices")
        public String mDeliverSevices;

        @JSONField(name = "storeScores")
        public List<StoreScores> mStoreScores;
    }

    public static class StoreScores implements Serializable {
        @JSONField(name = "name")
        public String mName;

        @JSONField(name = "score")
        public float mScore;
    }

    public static class StoreTrait {
        @JSONField(name = "itemList")
        public List<ItemList> mItemList;
    }


    public static class ItemList {
        @JSONField(name = "itemname")
        public String mItemname;
        @JSONField(name = "itemimagepath")
        public String mItemimagepath;
    }
}
