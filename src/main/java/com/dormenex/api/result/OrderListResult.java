/*
 * Holds one page of the order list as fastjson maps it: the page count and the order records. Each
 * Record carries money, shop, comment-button and countdown data together with its products and its
 * buttons. OperateButton describes one button by its type, title and colors, and OrderDetailResult
 * reuses it for its own buttons.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderListResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "recordList")
    public List<Record> mRecordList;

    public static class Record {
        @JSONField(name = "orderId")
        public int mOrderId;
        @JSONField(name = "orderSN")
        public String mOrderSN;
        @JSONField(name = "orderItemId")
        public int mOrderItemId;
        @JSONField(name = "payAmount")
        public double mPayAmount;
        @JSONField(name = "payAmountTitle")
        public String mPayAmountTitle;
        @JSONField(name = "isShop")
        public boolean mIsShop;
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "shopLink")
        public String mShopLink;
        /**
         * 1 add a comment, 3 add to a comment, 4 see the comment.
         */
        @JSONField(name = "showButton")
        public int mShowButton;
        @JSONField(name = "firstCommentId")
        public int mFirstCommentId;
        @JSONField(name = "stateName")
        public String mStateName;
        @JSONField(name = "tailPayTime")
        public String mTailPayTime;
        @JSONField(name = "countdown")
        public long mCountdown;
        /**
         * Product count is given on its own and is not derived from the size of mProductList.
         */
        @JSONField(name = "productCount")
        public int mProductCount;
        /**
         * Top-level OrderProduct rows of this package.
         */
        @JSONField(name = "productList")
        public List<OrderProduct> mProductList;
        @JSONField(name = "operateButtonList")
        public List<OperateButton> mOperateButtonList;
    }

    /**
     * One action button; mOperateType tells which action it stands for, and every color arrives as
     * a string.
     */
    public static class OperateButton {
        @JSONField(name = "operateType")
        public int mOperateType;
        @JSONField(name = "buttonTitle")
        public String mButtonTitle;
        @JSONField(name = "buttonTitleColor")
        public String mButtonTitleColor;
        @JSONField(name = "buttonBgColor")
        public String mButtonBgColor;
        @JSONField(name = "buttonBorderColor")
        public String mButtonBorderColor;
    }
}
