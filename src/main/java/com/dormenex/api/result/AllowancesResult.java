/*
 * Holds one text message read from the JSON key toast.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class AllowancesResult {

    /**
     * 提示语
     */
    @JSONField(name = "toast")
    public String mToast;
}
