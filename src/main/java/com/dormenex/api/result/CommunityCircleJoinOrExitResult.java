/*
 * Join-or-leave result: the circle id, read from key id into mFid, and a success flag.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityCircleJoinOrExitResult {

    /**
     * FID
     */
    @JSONField(name = "id")
    public int mFid;

    /**
     * 是否成功
     */
    @JSONField(name = "success")
    public boolean mSuccess;
}
