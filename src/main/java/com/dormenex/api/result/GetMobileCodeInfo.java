/*
 * Maps an SMS-code reply with user name and avatar. Its two flags read the upper-case JSON keys
 * SMS_SUCCESS and MOBILE_EXIST.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class GetMobileCodeInfo {

    @JSONField(name = "userName")
    public String mUserName;
    @JSONField(name = "userHeadImg")
    public String mUserHeadImg;
    @JSONField(name = "SMS_SUCCESS")
    public boolean mSMS_SUCCESS;
    @JSONField(name = "MOBILE_EXIST")
    public boolean mMOBILE_EXIST;
}
