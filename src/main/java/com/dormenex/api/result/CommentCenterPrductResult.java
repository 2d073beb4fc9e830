/*
 * Holds one page of products in the comment center from JSON. Each entry ties an order item to its
 * product, its review state and the texts to show.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentCenterPrductResult {

    @JSONField(name = "totalPager")
    public int mTotalPager;
    @JSONField(name = "productList")
    public List<CommentCenterPrductList> mCommentCenterPrductList;

    public static class CommentCenterPrductList {
        @JSONField(name = "orderId")
        public int mOrderId;
        @JSONField(name = "orderItemId")
        public int mOrderItemId;
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        /**
         * Parsed as a string, unlike the long buy times in the comment results.
         */
        @JSONField(name = "buyTime")
        public String mBuyTime;
        /**
         * Evaluate type, audit state and showButton are plain ints, so their meaning lives with
         * the code that reads them.
         */
        @JSONField(name = "evaluateType")
        public int mEvaluateType;
        @JSONField(name = "auditState")
        public int mAuditState;
        /**
         * The id of the review, apart from the order and order-item ids above.
         */
        @JSONField(name = "commentId")
        public int mCommentId;
        @JSONField(name = "showButton")
        public int mShowButton;
        /**
         * Two separate alert texts, one about gold coins and one about the audit.
         */
        @JSONField(name = "alertGoldCoinInfo")
        public String mAlertGoldCoinInfo;
        @JSONField(name = "alertAuditInfo")
        public String mAlertAuditInfo;
    }
}
