/*
 * Holds the content results of a community search as fastjson fills them, each field bound to the
 * JSON key named in its JSONField annotation. The outer object only wraps the list; each
 * ContentInfo is one topic with its text, counters, the viewer's own state (praised, viewed,
 * blacklisted, allowed to comment or delete), its author and its images.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.api.result.CommunityTopicDetailResult;
import com.dormenex.api.result.CommunityUserInfoResult;

import java.util.List;

/**
 * 社区搜索: 内容结果
 */
public class CommunityContentData {

    @JSONField(name = "dataList")
    public List<ContentInfo> dataList;

    /**
     * One topic row; it extends the empty CommunitySearchResultInfo, the common base shared with
     * person results.
     */
    public static class ContentInfo extends CommunitySearchResultInfo {
        @JSONField(name = "tid")
        public int mTid;
        /**
         * NORMAL_TOPIC for a plain topic; other types are tasting notes.
         */
        @JSONField(name = "topicType")
        public String mTopicType;
        @JSONField(name = "subject")
        public String mSubject;
        @JSONField(name = "message")
        public String mMessage;
        @JSONField(name = "showTasteText")
        public String mShowTasteText;
        @JSONField(name = "datelineText")
        public String mDatelineText;
        /**
         * Praise count as the server sends it, separate from mAlreadyPraise, which is only whether
         * this viewer praised.
         */
        @JSONField(name = "praise")
        public int mPraise;
        @JSONField(name = "replies")
        public int mReplies;
        @JSONField(name = "alreadyPraise")
        public boolean mAlreadyPraise;
        @JSONField(name = "alreadyView")
        public boolean mAlreadyView;
        @JSONField(name = "isBlacklist")
        public boolean mIsBlacklist;
        @JSONField(name = "forbiddenPublishComment")
        public boolean mForbiddenPublishComment;
        @JSONField(name = "canDel")
        public boolean mCanDel;
        /**
         * This field has no m prefix, unlike its siblings; the JSON key is still isCircleTop.
         */
        @JSONField(name = "isCircleTop")
        public boolean isCircleTop;
        /**
         * The author, in the same result type the community api uses elsewhere for user info.
         */
        @JSONField(name = "memberBo")
        public CommunityUserInfoResult mMemberBo;
        /**
         * Reuses the image type of the topic detail result, so both parse the same JSON shape.
         */
        @JSONField(name = "images")
        public List<CommunityTopicDetailResult.Image> mImages;
    }
}
