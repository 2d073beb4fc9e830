/*
 * One page of comment list items, with the page count and total count sent by the server. Each
 * CommentListItem ties an order id, an order item id and a product to a comment id and its display
 * texts.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListResult {

    @JSONField(name = "list")
    public List<CommentListItem> mCommentItems;
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "totalCount")
    public int mTotalCount;

    public static class CommentListItem {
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
         * The state and button fields are ints whose codes are not interpreted in this class.
         */
        @JSONField(name = "productState")
        public int mProductState;
        /**
         * A plain int, so a reply without commentId leaves 0 here and cannot be told apart from an
         * id of 0.
         */
        @JSONField(name = "commentId")
        public int mCommentId;
        @JSONField(name = "showButton")
        public int mShowButton;
        @JSONField(name = "alertGoldCoinInfo")
        public String mAlertGoldCoinInfo;
        @JSONField(name = "alertAuditInfo")
        public String mAlertAuditInfo;
    }
}
