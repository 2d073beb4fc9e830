/*
 * Person results of a community search as fastjson fills them; each PersonInfo is one user with
 * profile, rank, talent data and whether the viewer already follows them.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 社区搜索: 人物结果
 */
public class CommunityPersonData {

    @JSONField(name = "dataList")
    public List<PersonInfo> dataList;

    /**
     * Extends the empty CommunitySearchResultInfo, the base shared with content rows.
     */
    public static class PersonInfo extends CommunitySearchResultInfo {
        @JSONField(name = "userId")
        public int mUserId;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        /**
         * A string, not a number, as the JSON gives it.
         */
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "isAdmin")
        public boolean mIsAdmin;
        @JSONField(name = "isTalent")
        public boolean mIsTalent;
        @JSONField(name = "talentNo")
        public int mTalentNo;
        @JSONField(name = "fansNum")
        public int mFansNum;
        @JSONField(name = "hasAttention")
        public boolean mHasAttention;
    }
}
