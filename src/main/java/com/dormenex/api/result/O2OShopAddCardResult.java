/*
 * Maps the add-to-cart reply's total count and classifies an auth level string. Only UNAUTHORIZED
 * and REALNAME call for verification.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2OShopAddCardResult {

    @JSONField(name = "totalNum")
    public int mTotalNum;

    public static final String UNAUTHORIZED = "UNAUTHORIZED";
    public static final String REALNAME = "REALNAME";

    /**
     * 是否需要验证
     */
    public static boolean isNeedVerify(String authLevel) {
        return (UNAUTHORIZED.equals(authLevel) || REALNAME.equals(authLevel));
    }

    /**
     * 获取验证类型
     */
    public static int getVerifyType(String authLevel) {
        if (UNAUTHORIZED.equals(authLevel)) {
            return 0;
        }
        if (REALNAME.equals(authLevel)) {
            return 1;
        }
        // A null level or any other level gives -1. Because equals is called on the constants, a
        // null level does not throw.
        return -1;// 不需要验证
    }

}
