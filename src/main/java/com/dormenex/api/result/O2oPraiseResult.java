/*
 * Maps a praise reply, whose single boolean under the praise key lands in mPraise.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2oPraiseResult {
	@JSONField(name = "praise")
    public boolean mPraise;
}
