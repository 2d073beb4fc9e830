package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

public class ChatGroupInfoResult {

    @JSONField(name = "groupId")
    public String mGroupId;
    @JSONField(name = "myFirstGroup")
    public String mMyFirstGroup;
    @JSONField(name = "groupRemark")
    public String mGroupRemark;
    @JSONField(name = "memberNum")
    public int mMemberNum;
    @JSONField(name = "isOwner")
    public boolean mIsOwner;

    /**
     * The name the user sees: their own remark when they have one, else the group's name.
     */
    public static String getGroupTitle(ChatGroupInfoResult info) {
        if (info == null) {
            return "";
        }
        return TextUtils.isEmpty(info.mGroupRemark) ? info.mMyFirstGroup : info.mGroupRemark;
    }

    /**
     * The room's title bar text: as getGroupTitle, or the group id when there is no name.
     */
    public static String handleTitle(ChatGroupInfoResult info) {
        String title = getGroupTitle(info);
        return TextUtils.isEmpty(title) && info != null ? info.mGroupId : title;
    }

    public static boolean isGroupOwner(ChatGroupInfoResult info) {
        return info != null && info.mIsOwner;
    }
}
