/*
 * Flattens a gift-with-purchase promotion into rows for a multi-type list. handleData walks the
 * tiers in order and, when mStepMz is set, emits each tier as a header row, followed by that
 * tier's gift products as rows. getItemType on each row class reports HEAD or NORMAL.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 满赠
 *
 */
public class CartMzPromotionGiftResult {

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String mTitle;

    /**
     * 是否满足满赠条件
     */
    @JSONField(name = "stepMz")
    public boolean mStepMz;

    /**
     * 满赠
     */
    @JSONField(name = "stepMzList")
    public List<GiftItem> mStepMzList;

    /**
     * 处理多种类型 Item
     */
    public ArrayList<MultiItemEntity> handleData() {
        // Returns null rather than an empty list when there are no tiers, so callers must check
        // for null.
        if (mStepMzList == null || mStepMzList.isEmpty()) {
            return null;
        }
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        for (GiftItem giftItem : mStepMzList) {
            // A tier with a null or empty product list is dropped entirely, header included.
            if (giftItem.mProductList != null && !giftItem.mProductList.isEmpty()) {
                // Headers appear only when mStepMz is true. For example, two tiers with 2 and 3
                // products give 7 rows when it is true and 5 when it is false.
                if (mStepMz) {
                    // 满赠
                    list.add(giftItem);
                }
                list.addAll(giftItem.mProductList);
            }
        }
        return list;
    }

    /**
     * Shared base for both row kinds; HEAD and NORMAL are the values that getItemType returns.
     */
    public static abstract class BaseItem implements MultiItemEntity {

        public static final int HEAD = 1;
        public static final int NORMAL = 2;

    }

    /**
     * 满赠子类
     */
    public static class GiftItem extends BaseItem {

        @JSONField(name = "limitPrice")
        public double mLimitPrice;

        @JSONField(name = "productList")
        public List<GiftProduct> mProductList;

        @Override
        public int getItemType() {
            return HEAD;
        }
    }

    /**
     * 满赠商品
     */
    public static class GiftProduct extends BaseItem {

        @JSONField(name = "self")
        public boolean mSelf;

        @JSONField(name = "giftNum")
        public int mGiftNum;

        @JSONField(name = "imgUrl")
        public String mImgUrl;

        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "nicePercen")
        public String mNicePercen;

        @JSONField(name = "productName")
        public String mProductName;

        @JSONField(name = "alertCode")
        public String mAlertCode;

        @JSONField(name = "commentCount")
        public int mCmmentCount;

        @JSONField(name = "alertInfo")
        public String mAertInfo;

        @JSONField(name = "jxPrice")
        public double mJxPrice;

        @JSONField(name = "price")
        public double mPrice;

        @Override
        public int getItemType() {
            return NORMAL;
        }
    }
}
