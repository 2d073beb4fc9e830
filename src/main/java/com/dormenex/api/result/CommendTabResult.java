/*
 * Holds a page of product comments from JSON, with labels, paging and a label style. BaseComment
 * defines the id and praise fields shared by the Comment classes here and in the two other comment
 * results. Each CommentItem may carry a first and a follow-up Comment, each with its own images.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CommendTabResult {

    @JSONField(name = "labeltList")
    public ArrayList<CommentLabel> mLabeltList;
    @JSONField(name = "totalPager")
    public int mTotalPager;
    @JSONField(name = "pager")
    public int mPager;
    @JSONField(name = "commentList")
    public ArrayList<CommentItem> mCommentList;
    @JSONField(name = "labelUnifyStyle")
    public String mLabelUnifyStyle;

    /**
     * Base class for this file's Comment and for the Comment classes in CommendBigPicturesResult
     * and CommendDetailTabResult, so all of them share these four fields and JSON keys.
     */
    public static class BaseComment {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "comentId")
        public int mComentId;
        @JSONField(name = "praiseCount")
        public int mPraiseCount;
        /**
         * True when the current user has praised the comment. It sits next to mPraiseCount, so a
         * praise change usually updates both.
         */
        @JSONField(name = "praiseOfme")
        public boolean mPraiseOfme;
    }

    public static class CommentItem {
        @JSONField(name = "userImg")
        public String mUserImg;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "userLevelImg")
        public String mUserLevelImg;
        @JSONField(name = "isClubUser")
        public boolean mIsClubUser;
        /**
         * A long number, like buyTime in CommendBigPicturesResult.
         */
        @JSONField(name = "createTime")
        public long mCreateTime;
        @JSONField(name = "firstComment")
        public Comment mFirstComment;
        /**
         * The follow-up comment, null when the JSON has none.
         */
        @JSONField(name = "onceComment")
        public Comment mOnceComment;
        /**
         * Not annotated, so it is null after parsing. It holds an image chosen on the client from
         * one of the comments' image lists.
         */
        public ImgItem mSelectItem;
    }

    public static class Comment extends BaseComment {
        @JSONField(name = "coment")
        public String mComent;
        @JSONField(name = "comentScore")
        public float mComentScore;
        @JSONField(name = "imgList")
        public List<ImgItem> mImgList;
        @JSONField(name = "responseTypeText")
        public String mResponseTypeText;
        @JSONField(name = "responseOfService")
        public String mResponseOfService;
        /**
         * Text from the server here, where CommendBigPicturesResult parses an int afterDays.
         */
        @JSONField(name = "afterDaysText")
        public String mAfterDaysText;
    }

    public static class ImgItem {
        @JSONField(name = "imgId")
        public int mImgId;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
    }
}
