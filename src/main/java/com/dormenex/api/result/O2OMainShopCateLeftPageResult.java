/*
 * Holds a store's category page data: the category list, the store image and name, a shipping
 * flag, and a detail block. The detail block sits under the capitalised key StoreDetail and holds
 * contact, delivery, sales, address and score data. The store image, name and shipping flag appear
 * both at the top level and inside StoreDetail as separate fields, each filled from its own key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OMainShopCateLeftPageResult {

    /**
     * 商圈类别列表
     */
    @JSONField(name = "categoryList")
    public List<CateListItem> mCateList;


    /**
     * 商圈图片地址
     */
    @JSONField(name = "storeImg")
    public String mStoreImg;

    /**
     * 商圈名称
     */
    @JSONField(name = "storeName")
    public String mStoreName;


    /**
     * 商圈是否可以配送
     * 1 可配送 0 不配送
     */
    @JSONField(name = "isShipping")
    public int mIsShipping;
    /**
     * The key is "StoreDetail" with a capital S. The field is null when the key is absent.
     */
    @JSONField(name = "StoreDetail")
    public StoreDetail mStoreDetail;

    /**
     * One category. mIsCheck has no JSON key and starts false, holding a check state that is kept
     * outside the response.
     */
    public static class CateListItem {
        @JSONField(name = "categoryID")
        public int mId;

        @JSONField(name = "categoryName")
        public String mName;
        @JSONField(name = "categoryCode")
        public String mCategoryCode;

        public boolean mIsCheck = false;
    }

    /**
     * mMonthSales is a boxed Long, so it is null rather than 0 when absent, and unboxing it then
     * throws NullPointerException. The delivery-area key is spelled deliverSevices.
     */
    public static class StoreDetail {
        /**
         * 商圈id
         */
        @JSONField(name = "storeId")
        public int mStoreId;

        /**
         * 图片地址
         */
        @JSONField(name = "storeImg")
        public String mStoreImg;

        /**
         * 商圈名称
         */
        @JSONField(name = "storeName")
        public String mStoreName;

        /**
         * 可配送的区域
         */
        @JSONField(name = "deliverSevices")
        public String mDeliverSevices;

        /**
         * 配送时间
         */
        @JSONField(name = "deliverTime")
        public String mDeliverTime;
        /**
         * 月销量
         */
        @JSONField(name = "monthSales")
        public Long mMonthSales;

        /**
         * 商圈服务电话
         */
        @JSONField(name = "servicePhone")
        public String mServicePhone;

        /**
         * 1 可配送 0 不配送
         */
        @JSONField(name = "isShipping")
        public int mIsShipping;
        /**
         * 商圈地址
         */
        @JSONField(name = "address")
        public String mAddress;

        /**
         * 商圈得分
         */
        @JSONField(name = "storeScores")
        public List<StoreScores> mStoreScores;

    }

    /**
     * One score entry. mScore is a float, and mType is an int code with no named values here.
     */
    public static class StoreScores {
        /**
         * 分值名称
         */
        @JSONField(name = "name")
        public String mName;
        /**
         * 分值类型
         */
        @JSONField(name = "type")
        public int mType;
        /**
         * 分值结果
         */
        @JSONField(name = "score")
        public float mScore;
    }

}
