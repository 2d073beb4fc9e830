/*
 * Maps a comment praise reply whose single succ key becomes the boolean mSucc. A missing key
 * leaves it false.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class ProductDetailCommentPraiseResult {
    
    @JSONField(name = "succ")
    public boolean mSucc;
}
