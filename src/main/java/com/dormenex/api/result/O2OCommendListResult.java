/*
 * Models a page of product reviews under the key CommentList, with a capital C. Each entry holds
 * the reviewer, content, like count and own-like flag, creation time, and three nested lists:
 * images, per-dimension scores and review tags. The images list uses
 * O2oCommentDetailResult.CommentImg, not the CommentImgs class declared here. Scores are floats,
 * and tag types are int codes with no named values in this file.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * The list is declared as ArrayList rather than List, so fastjson builds that concrete type. It
 * stays null when the key is missing.
 */
public class O2OCommendListResult {


    /**
     * 评论列表
     */
    @JSONField(name = "CommentList")
    public ArrayList<CommentList> mCommentList;

    /**
     * One review. An absent anonymity key leaves 0, the not-anonymous value. The like count and
     * own-like flag default to 0 and false the same way. createTime is a string kept as sent.
     */
    public static class CommentList {

        /**
         * 评论Id
         */
        @JSONField(name = "commentId")
        public int mCommentId;

        /**
         * 1：匿名 0:不匿名
         */
        @JSONField(name = "anonymity")
        public int mAnonymity;

        /**
         * 用户头像
         */
        @JSONField(name = "userTitleImg")
        public String mUserTitleImg;

        /**
         * 评论用户名
         */
        @JSONField(name = "userName")
        public String mUserName;


        /**
         * 评论内容
         */
        @JSONField(name = "content")
        public String mContent;

        /**
         * 点赞总数
         */
        @JSONField(name = "praiseCount")
        public int mPraiseCount;

        /**
         * 自己是否点过赞
         */
        @JSONField(name = "praiseOfMe")
        public boolean mPraiseOfMe;

        /**
         * 评论创建时间
         */
        @JSONField(name = "createTime")
        public String mCreateTime;


        /**
         * 评论图片
         */
        @JSONField(name = "commentImgs")
        public ArrayList<O2oCommentDetailResult.CommentImg> mCommentImgs;
        /**
         * 评分维度
         */
        @JSONField(name = "commentScore")
        public ArrayList<CommentScore> mCommentScore;
        /**
         * 评论标签
         */
        @JSONField(name = "reviewComments")
        public ArrayList<ReviewComments> mReviewComments;

    }




    /**
     * 评论标签
     */
    public static class ReviewComments {

        /**
         * 类型
         */
        @JSONField(name = "type")
        public int mType;

        /**
         * 类型名称
         */
        @JSONField(name = "typeName")
        public String mTypeName;

        /**
         * 类型名词
         */
        @JSONField(name = "content")
        public String mContent;
    }

    /**
     * 评分维度
     */
    public static class CommentScore{
        /**
         * 维度名称
         */
        @JSONField(name = "name")
        public String mName;
        /**
         * 维度分值
         */
        @JSONField(name = "score")
        public float mScore;
    }

    /**
     * 评论图片
     */
    public static class CommentImgs{
        /**
         * 图片地址
         */
        @JSONField(name = "image1")
        public String mImage1;

        /**
         * 图片地址
         */
        @JSONField(name = "image2")
        public String mImage2;
    }

}
