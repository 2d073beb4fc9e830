/*
 * A single flag telling whether unread community messages exist. It is false when the key is
 * missing.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityHasUnReadMsgResult {

    @JSONField(name = "hasUnRead")
    public boolean mHasUnRead;
}
