/*
 * One page of topic summaries with the total page count and the page index. Each TopicResult holds
 * the topic's text, date and counts, the praise and view flags, the moderation flags, three
 * pinning flags, the author, and images typed as CommunityTopicDetailResult.Image.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityTopicListResult {

    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "pageIndex")
    public int mPageIndex;
    @JSONField(name = "articleResultList")
    public List<TopicResult> mArticleResultList;

    public static class TopicResult {
        @JSONField(name = "tid")
        public int mTid;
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
         * The view count arrives as display text, unlike praise and replies, which are ints.
         */
        @JSONField(name = "viewsTextNum")
        public String mViewsTextNum;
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
         * There are three separate pin flags, for circle, home page and activity, so one topic can
         * be pinned in more than one place. Each is false when absent.
         */
        @JSONField(name = "isCircleTop")
        public boolean isCircleTop;
        @JSONField(name = "isHomePageTop")
        public boolean isHomePageTop;
        @JSONField(name = "isActivityTop")
        public boolean isActivityTop;
        @JSONField(name = "memberBo")
        public CommunityUserInfoResult mMemberBo;
        @JSONField(name = "images")
        public List<CommunityTopicDetailResult.Image> mImages;
        /**
         * Unlike every other field here, this one has no JSONField name, and it starts false.
         */
        public boolean mShowChatTop;
    }
}
