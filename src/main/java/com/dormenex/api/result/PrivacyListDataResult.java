/*
 * Holds one page of the users on a privacy list, filled by fastjson, with the total page count.
 * Each entry keeps its mDefriendType, which getBtnTxt maps to the label of the button that undoes
 * that state.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PrivacyListDataResult {
    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "dataList")
    public List<FocusList> mDataList;

    public static class FocusList {
        @JSONField(name = "userId")
        public int mUserId;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        @JSONField(name = "isAdmin")
        public boolean mIsAdmin;
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "isTalent")
        public boolean mIsTalent;
        @JSONField(name = "talentNo")
        public int mTalentNo;
        @JSONField(name = "fansNum")
        public int mFansNum;
        /**
         * 1 blacklisted, 2 shielded.
         */
        @JSONField(name = "defriendType")
        public int mDefriendType;

        /**
         * Text of the button that undoes the blacklisting or shielding; "" for neither.
         */
        public String getBtnTxt() {
            // Any value other than 1 or 2, including 0 when the key is absent, falls through to
            // the empty text. An unknown type therefore yields no label rather than a wrong one.
            if (mDefriendType == 1) {
                return "取消拉黑";
            } else if (mDefriendType == 2) {
                return "取消屏蔽";
            }
            return "";
        }
    }
}
