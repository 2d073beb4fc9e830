/*
 * Per-topic state for a list of recommended topics. Each RecommendInfo pairs a tid with the
 * praise, view, blacklist, comment-ban and delete flags. Every flag defaults to false when its key
 * is absent, which reads the same as a flag sent as false.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityRecommendInfoListResult {

    @JSONField(name = "recommendResultList")
    public List<RecommendInfo> mRecommendResultList;

    public static class RecommendInfo {
        @JSONField(name = "tid")
        public int mTid;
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
    }
}
