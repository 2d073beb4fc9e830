/*
 * A community member as nested in topics, comments and circles: uid, user and nick names, head
 * image, role, admin flag, level, talent text, experience value, blacklist and follow flags, group
 * id and group toast.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityUserInfoResult {

    @JSONField(name = "uid")
    public int mUid;
    @JSONField(name = "userName")
    public String mUserName;
    @JSONField(name = "nickName")
    public String mNickName;
    @JSONField(name = "headPortrait")
    public String mHeadPortrait;
    @JSONField(name = "role")
    public String mRole;
    @JSONField(name = "isAdmin")
    public boolean mIsAdmin;
    /**
     * The level is a string, while the experience value is an int.
     */
    @JSONField(name = "level")
    public String mLevel;
    @JSONField(name = "tallentDesc")
    public String mTallentDesc;
    @JSONField(name = "experenceValue")
    public int mExperenceValue;
    @JSONField(name = "isBlackList")
    public boolean mIsBlackList;
    @JSONField(name = "isAttention")
    public boolean mIsAttention;
    /**
     * Two follow flags come from isAttention and isAttentioned. The second Java field is spelled
     * misAttentioned.
     */
    @JSONField(name = "isAttentioned")
    public boolean misAttentioned;
    @JSONField(name = "groupId")
    public String groupId;
    @JSONField(name = "groupToast")
    public String mGroupToast;
}
