/*
 * Reply holding a success flag and a toast string.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityPushCreditRuleResult {

    @JSONField(name = "success")
    public boolean mSuccess;
    @JSONField(name = "toast")
    public String mToast;
}
