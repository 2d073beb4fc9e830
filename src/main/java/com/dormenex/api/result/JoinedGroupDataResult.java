package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;
import com.elderio.ui.R;

import java.util.List;

public class JoinedGroupDataResult {

    @JSONField(name = "dataList")
    public List<ChatGroup> mDataList;
    @JSONField(name = "totalPage")
    public int mTotalPage;

    private static final int[] GROUP_IMAGES = {R.drawable.icon_chat_group1, R.drawable.icon_chat_group2,
            R.drawable.icon_chat_group3, R.drawable.icon_chat_group4};

    /**
     * The picture of a group that has none of its own, chosen by its place in the list.
     */
    public static int getImage(int position) {
        return GROUP_IMAGES[Math.abs(position) % GROUP_IMAGES.length];
    }

    /**
     * The title the user sees: a signed-in member's own remark on their own list, else the group name.
     */
    public static String getGroupTitle(ChatGroup group, boolean isSelf, String user) {
        if (group == null) {
            return "";
        }
        if (isSelf && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(group.mRemark)) {
            return group.mRemark;
        }
        return group.mGroupName;
    }

    /**
     * The row title: as getGroupTitle, or the group id when the group has no name.
     */
    public static String handleGroupTitle(ChatGroup group, boolean isSelf, String user) {
        String title = getGroupTitle(group, isSelf, user);
        return TextUtils.isEmpty(title) && group != null ? group.mGroupId : title;
    }

    public static class ChatGroup {
        @JSONField(name = "groupId")
        public String mGroupId;
        @JSONField(name = "groupName")
        public String mGroupName;
        @JSONField(name = "groupToast")
        public String mGroupToast;
        @JSONField(name = "remark")
        public String mRemark;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "userName")
        public String userName;
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "isOwner")
        public boolean mIsOwner;
        @JSONField(name = "isAdmin")
        public boolean mIsAdmin;
        @JSONField(name = "isTalent")
        public boolean misTalent;
        @JSONField(name = "memberCount")
        public int mMemberCount;
        public int mUnreadMsgNum;

        public void resetUnreadMsgNum() {
            mUnreadMsgNum = 0;
        }
    }
}
