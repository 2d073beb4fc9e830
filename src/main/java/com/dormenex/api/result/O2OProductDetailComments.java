/*
 * Maps a product's comment data under the root key "ProductDetailComment": product id, comment
 * count, positive-rating share, comment list and store details. Comments and the store both reuse
 * StoreScores, a name with a float score.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OProductDetailComments {
    @JSONField(name = "ProductDetailComment")
    public ProductDetailComments mProductDetailComments;

    public static class ProductDetailComments {
        @JSONField(name = "productId")
        public long                 mProductId;
        @JSONField(name = "commentCount")
        public long                 mCommentCount;
        /**
         * The positive share arrives as a String, not a number.
         */
        @JSONField(name = "nicePercent")
        public String               mNicePercent;
        @JSONField(name = "commentVOs")
        public List<CommentVOs>     mCommentVOs;
        @JSONField(name = "storeDetailVO")
        public StoreDetailVO        mStoreDetailVO;
    }

    public static class CommentVOs {
        @JSONField(name = "commentId")
        public long                 mCommentId;
        @JSONField(name = "content")
        public String               mContent;
        @JSONField(name = "createTime")
        public String               mCreateTime;
        /**
         * Praise count and praiseOfMe arrive as strings rather than numbers or booleans, so
         * callers must parse them before doing arithmetic or tests.
         */
        @JSONField(name = "praiseCount")
        public String               mPraiseCount;
        @JSONField(name = "userName")
        public String               mUserName;
        @JSONField(name = "userTitleImg")
        public String               mUserTitleImg;
        /**
         * Per-comment scores reuse StoreScores, the same name and float pairs the store carries.
         */
        @JSONField(name = "commentScore")
        public List<StoreScores>    mCommentScore;
        @JSONField(name = "commentImgs")
        public List<CommentImgs>    mCommentImgs;
        @JSONField(name = "praiseOfMe")
        public String               mPraiseOfMe;
    }

    //评论图片
    public static class CommentImgs {
        /**
         * Each image entry holds two string fields, image1 and image2, instead of a single URL.
         */
        @JSONField(name = "image1")
        public String               mImage1;
        @JSONField(name = "image2")
        public String               mImage2;
    }

    //评论分数
    public static class StoreScores {
        @JSONField(name = "name")
        public String               mName;
        @JSONField(name = "score")
        public float                mScore;
    }

    /**
     * Store summary attached to the comment data: address, id, name, image and its own list of
     * named scores.
     */
    public static class StoreDetailVO {
        @JSONField(name = "address")
        public String               mAddress;
        @JSONField(name = "storeId")
        public int                  mStoreId;
        @JSONField(name = "storeName")
        public String               mStoreName;
        @JSONField(name = "storeImg")
        public String               mStoreImg;
        @JSONField(name = "storeScores")
        public List<StoreScores>    mStoreScores;
    }
}
