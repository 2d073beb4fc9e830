/*
 * One page of community notifications with its total page count. Each CommunityMessage carries its
 * nid, a new flag, a notification code string, the linked tid, fid and activity id, and a header
 * image, title, body and date text. Those ids are ints, so a 0 may mean that the key was absent.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityMessageListResult {

    @JSONField(name = "list")
    public List<CommunityMessage> mCommentList;
    @JSONField(name = "totalPage")
    public int mTotalPage;

    public static class CommunityMessage {
        @JSONField(name = "nid")
        public int mNid;
        /**
         * Read from the key isNew into mNew.
         */
        @JSONField(name = "isNew")
        public boolean mNew;
        @JSONField(name = "notificationCode")
        public String mNotificationCode;
        @JSONField(name = "tid")
        public int mTid;
        @JSONField(name = "fid")
        public int mFid;
        @JSONField(name = "activityId")
        public int mActivityId;
        /**
         * The group toast is a plain string and is also sent on CommunityUserInfoResult under the
         * same key.
         */
        @JSONField(name = "groupToast")
        public String mGroupToast;
        @JSONField(name = "headImg")
        public String mHeadImg;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "message")
        public String mMessage;
        @JSONField(name = "dateline")
        public String mDateLineText;
    }
}
