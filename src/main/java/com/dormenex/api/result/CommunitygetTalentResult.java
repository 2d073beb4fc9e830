/*
 * A list of talent users, each with a user id, user and nick names, an image path, an admin flag
 * and an isAttentioned follow flag. Every field defaults to null, 0 or false when its key is
 * missing.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunitygetTalentResult {

    @JSONField(name = "talentList")
    public List<TalentItem> mTalentList;

    public static class TalentItem {
        @JSONField(name = "userId")
        public int mUserId;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        @JSONField(name = "isAdmin")
        public boolean mIsAdmin;
        @JSONField(name = "isAttentioned")
        public boolean mIsAttentioned;
    }
}
