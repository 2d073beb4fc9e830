/*
 * Reply to a praise action: the alreadyPraise flag and the tid it applies to.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityTopicZanResult {

    @JSONField(name = "alreadyPraise")
    public boolean mAlreadyPraise;
    @JSONField(name = "tid")
    public int mTid;
}
