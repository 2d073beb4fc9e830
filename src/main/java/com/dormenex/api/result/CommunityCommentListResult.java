/*
 * One page of community comments, with the total page and record counts. Each CommentResult holds
 * its pid and tid, the message, a date already formatted as text from dateline, and its author as
 * a CommunityUserInfoResult.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityCommentListResult {

    @JSONField(name = "list")
    public List<CommentResult> mCommentList;
    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "totalRecord")
    public int mTotalRecord;

    public static class CommentResult {
        @JSONField(name = "pid")
        public int mPid;
        @JSONField(name = "tid")
        public int mTid;
        @JSONField(name = "message")
        public String mMessage;
        @JSONField(name = "dateline")
        public String mDateLineText;
        @JSONField(name = "memberBo")
        public CommunityUserInfoResult mMemberBo;
        /**
         * Nests another CommentResult for the entry being replied to, so a chain of replies parses
         * recursively. It stays null when the key is absent.
         */
        @JSONField(name = "replyToAnyone")
        public CommentResult mReplyToAnyone;
    }
}
