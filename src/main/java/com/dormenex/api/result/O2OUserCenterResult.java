/*
 * Maps the user centre reply, whose single userInfo object carries the avatar url, coin balance,
 * user name, prepaid balance and available coupon count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

public class O2OUserCenterResult {
    @JSONField(name = "userInfo")
    public UserCenterInfo mUserCenterInfo;

    public static class UserCenterInfo {

        //头像
        @JSONField(name = "headerPicUrl")
        public String mHeaderPicUrl;

        //玖币余额
        @JSONField(name = "coins")
        public int mCoins;

        //用户名
        @JSONField(name = "userName")
        public String mUserName;

        /**
         * BigDecimal keeps the prepaid balance exact, while the coin balance is an int and the
         * coupon count arrives as a string.
         */
        @JSONField(name = "prepaidBalance")
        public BigDecimal mPrepaidBalance;
        //可用优惠券
        @JSONField(name = "couponCount")
        public String mCouponCount;
    }
}
