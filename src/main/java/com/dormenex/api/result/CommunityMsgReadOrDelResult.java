/*
 * Result of a read-or-delete call on a message: a success flag and the tid it applied to.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityMsgReadOrDelResult {

    @JSONField(name = "success")
    public boolean mSuccess;
    @JSONField(name = "tid")
    public int mTid;
}
