/*
 * Holds whether a comment is praised, read from key "praise".
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2OProductDetailCommentPraiseResult {
    @JSONField(name = "praise")
    public boolean mPraise;
}
