/*
 * Maps the wallet summary. Balance, cashback and allowance come as text, while gold money is a
 * double and the coupons an int count, unlike the doubles of UserCenterResult.ClubPurse.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class UserWalletResult {
    @JSONField(name = "accountInfo")
    public AccountInfo mAccountInfo;

    public static class AccountInfo {
        @JSONField(name = "balanceMoney")
        public String mBalanceMoney;
        @JSONField(name = "cashbackMoney")
        public String mCashbackMoney;
        @JSONField(name = "goldMoney")
        public double mGoldMoney;
        @JSONField(name = "couponCount")
        public int mCouponCount;
        @JSONField(name = "allowanceAmount")
        public String mAllowanceAmount;
    }
}
