/*
 * Maps a group's member list, each member with ids, names, avatar, level and a talent flag read
 * from the key isTallent.
 */
package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GroupMemberInfo {

    @JSONField(name = "memberList")
    public List<GroupMember> mMemberList;

    public static class GroupMember {
        @JSONField(name = "userId")
        public int mUserId;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "isTallent")
        public boolean mIsTallent;

        /**
         * Shows the nickname when it has text, else the user name. For example, nickName "" with
         * userName "abc" gives "abc", and a null nickName also falls back. The result can be null
         * when both are null.
         */
        public String getNickName() {
            return TextUtils.isEmpty(mNickName) ? mUserName : mNickName;
        }
    }
}
