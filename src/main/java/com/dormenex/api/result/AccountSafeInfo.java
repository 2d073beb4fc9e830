/*
 * Holds account security fields that fastjson fills from the JSON keys named in each JSONField;
 * when a key is absent, its boolean field stays false and its int field stays 0.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountSafeInfo {

    @JSONField(name = "mobile")
    public String mMobile;
    @JSONField(name = "setupPaymentPassword")
    public boolean mSetupPaymentPassword;
    @JSONField(name = "loginWay")
    public int mLoginWay;
    @JSONField(name = "notCompleteMobile")
    public boolean mNotCompleteMobile;
    @JSONField(name = "verifyUrl")
    public String mVerifyUrl;
    @JSONField(name = "isBing")
    public int mIsBing;
    @JSONField(name = "isRealNameVerified")
    public boolean mIsRealNameVerified;
}
