/*
 * Maps one page of order products awaiting comment, each with order and product ids, names, an
 * evaluated flag, the on-sale code and product images.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderCommentInfoResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "commentList")
    public List<OrderCommentItem> mCommentItems;

    public static class OrderCommentItem {
        @JSONField(name = "orderId")
        public int mOrderId;
        @JSONField(name = "orderSN")
        public String mOrderSN;
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        /**
         * True once this product has a comment; a boolean, unlike the int on-sale code below.
         */
        @JSONField(name = "whetherEvaluate")
        public boolean mWhetherEvaluate;
        /**
         * 1 while the product is on sale and can be commented on.
         */
        @JSONField(name = "isOnSale")
        public int mIsOnSale;
        /**
         * Reuses ProductDetailResult.ImageItem, so the images parse the same way as on the detail
         * page.
         */
        @JSONField(name = "images")
        public List<ProductDetailResult.ImageItem> mImages;
    }
}
