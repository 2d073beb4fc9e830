/*
 * Maps the detail of a single comment: ids, product and order info, praise state, content,
 * anonymity flag, scores, images and follow-up comments. Two helpers prepare it for display.
 * handleCommentImgs stamps each image with its position in the list, and getAppendContent picks
 * the first follow-up of type 1 that has text. CommentImg implements Serializable, unlike the
 * other nested types here.
 */
package com.dormenex.api.result;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class O2oCommentDetailResult {
    @JSONField(name = "detail")
    public CommentDetail mCommentDetail;

    public static class CommentDetail {
        @JSONField(name = "commentId")
        public String mCommentId;// 评论ID
        @JSONField(name = "orderItemId")
        public String mOrderItemId;// 订单商品项ID
        @JSONField(name = "productId")
        public String mProductId;// 商品ID
        @JSONField(name = "productName")
        public String mProductName;// 商品名
        @JSONField(name = "orderCode")
        public String mOrderCode;// 订单CODE
        @JSONField(name = "praiseOfMe")
        public boolean mPraiseOfMe;// 是否点赞
        @JSONField(name = "praiseCount")
        public int mPraiseCount;// 点赞个数
        @JSONField(name = "content")
        public String mContent;

        /**
         * 展示是否为匿名评论
         * 1 显示 2 不显示
         */
        @JSONField(name = "anonymity")
        public int mAnonymity;

        /**
         * Each score is a named float, kept in the order the JSON lists them.
         */
        @JSONField(name = "commentScore")
        public List<CommentScore> mCommentScoreList;

        @JSONField(name = "commentImgs")
        public ArrayList<CommentImg> mCommentImgs;

        /**
         * 追评
         */
        @JSONField(name = "reviewComments")
        public List<ReviewComment> mReviewComments;

        /**
         * 评论时间
         */
        @JSONField(name = "createTime")
        public String mCreateTime;

        @JSONField(name = "productImg")
        public String mProductImg;

        /**
         * Writes each image's index into it and returns the same list it was given. A null or
         * empty list comes back unchanged. Example: three images get mIndex 0, 1 and 2.
         */
        public ArrayList<CommentImg> handleCommentImgs() {
            if (mCommentImgs == null || mCommentImgs.isEmpty()) {
                return mCommentImgs;
            }
            for (int i = 0; i < mCommentImgs.size(); i++) {
                mCommentImgs.get(i).mIndex = i;
            }
            return mCommentImgs;
        }

        /**
         * Scans follow-ups in order and returns the content of the first one whose type is 1 and
         * whose content is neither null nor zero-length. Example: for types 2 with text, then 1
         * with empty text, then 1 with "ok", the result is "ok". A null or empty list, or a list
         * with no match, gives null.
         */
        public String getAppendContent() {
            if (mReviewComments == null || mReviewComments.isEmpty()) {
                return null;
            }
            final int count = mReviewComments.size();
            for (int i = 0; i < count; i++) {
                if (mReviewComments.get(i).mType == 1 &&
                        !TextUtils.isEmpty(mReviewComments.get(i).mContent)) {
                    return mReviewComments.get(i).mContent;
                }
            }
            return null;
        }
    }

    public static class ReviewComment {
        @JSONField(name = "content")
        public String mContent;
        @JSONField(name = "type")
        public int mType;
        @JSONField(name = "typeName")
        public String mTypeName;
    }


    public static class CommentScore {

        @JSONField(name = "name")
        public String mName;

        @JSONField(name = "score")
        public float mScore;
    }

    public static class CommentImg implements Serializable {

        /**
         * The annotation sits before the javadoc but still applies to mSmallPic, so image1 fills
         * the small picture and image2 the big one.
         */
        @JSONField(name = "image1")
        /**
         * 缩略图
         */
        public String mSmallPic;

        @JSONField(name = "image2")
        /**
         * 大图
         */
        public String mBigPic;

        /**
         * This field is not mapped from JSON. It stays 0 until handleCommentImgs sets it.
         */
        public int mIndex;
    }
}
