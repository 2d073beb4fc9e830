/*
 * Maps one page of a follow list. It holds the total page count and, for each user, their ids,
 * names, avatar path, level text, admin and talent flags, talent number and fan count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FocusListDataResult {

    @JSONField(name = "dataList")
    public List<FocusList> mDataList;
    /**
     * Total pages available, which a caller compares with the page it asked for to know whether to
     * fetch more.
     */
    @JSONField(name = "totalPage")
    public int mTotalPage;

    public static class FocusList {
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
        @JSONField(name = "isAdmin")
        public boolean mIsAdmin;
        @JSONField(name = "isTalent")
        public boolean mIsTalent;
        @JSONField(name = "talentNo")
        public int mTalentNo;
        @JSONField(name = "fansNum")
        public int mFansNum;
    }
}
