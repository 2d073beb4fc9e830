/*
 * Maps a login reply: the user's login details and a flag telling whether authorization was not
 * completed. The nested user holds ids, names, avatar, token, an int sex, a birthday, an
 * account-safety string and three flags: mobile bound, new user, and club user.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginInfoResult {

    @JSONField(name = "userInfo")
    public UserLoginInfo mUserInfo;
    @JSONField(name = "notCompleteAuthorization")
    public boolean mNotCompleteAuthorization;

    public static class UserLoginInfo {
        @JSONField(name = "userId")
        public String mUserId;
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "userImage")
        public String mUserImage;
        @JSONField(name = "token")
        public String mToken;
        /**
         * A primitive int, so it reads 0 when the JSON has no sex key.
         */
        @JSONField(name = "sex")
        public int mSex;
        /**
         * A boxed Long, so an absent birthday stays null instead of becoming 0.
         */
        @JSONField(name = "birthday")
        public Long mBirthday;
        @JSONField(name = "accountSafe")
        public String mAccountSafe;
        @JSONField(name = "isBindMobile")
        public boolean mIsBindMobile;
        @JSONField(name = "isNewUser")
        public boolean mIsNewUser;
        @JSONField(name = "clubUser")
        public boolean mClubUser;
    }
}
