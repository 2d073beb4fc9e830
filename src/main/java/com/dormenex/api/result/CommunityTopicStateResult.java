/*
 * State of one topic: whether it has been reported, plus a state string that this class does not
 * interpret.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityTopicStateResult {

    @JSONField(name = "hasReport")
    public boolean mHasReport;
    @JSONField(name = "state")
    public String mState;
}
