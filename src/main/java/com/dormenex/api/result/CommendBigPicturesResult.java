/*
 * Holds a page of buyer pictures from JSON, with paging numbers. Each picture may carry a first
 * and a follow-up comment, which inherit ids and praise data from CommendTabResult.BaseComment.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommendBigPicturesResult {

    @JSONField(name = "imgList")
    public ArrayList<ImgItem> mImgList;
    @JSONField(name = "pager")
    public int mPager;
    @JSONField(name = "totalPager")
    public int mTotalPager;

    public static class ImgItem {
        @JSONField(name = "imgId")
        public int mImgId;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "userName")
        public String mUserName;
        /**
         * A long number, unlike the string buyTime that CommentCenterPrductResult parses.
         */
        @JSONField(name = "buyTime")
        public long mBuyTime;
        /**
         * Both comments may be absent in the JSON, which leaves them null.
         */
        @JSONField(name = "firstComment")
        public Comment mFirstComment;
        @JSONField(name = "onceComment")
        public Comment mOnceComment;
        @JSONField(name = "pagerAlert")
        public String mPagerAlert;
    }

    /**
     * Inherits id, comment id, praise count and praise flag, so one praise handler can work on
     * every Comment type that extends BaseComment.
     */
    public static class Comment extends CommendTabResult.BaseComment {
        @JSONField(name = "coment")
        public String mComent;
        /**
         * The key here is commentScore, while the other Comment classes read comentScore.
         */
        @JSONField(name = "commentScore")
        public float mCommentScore;
        @JSONField(name = "afterDays")
        public int mAfterDays;
        @JSONField(name = "responseTypeText")
        public String mResponseTypeText;
        @JSONField(name = "responseOfService")
        public String mResponseOfService;
    }
}
