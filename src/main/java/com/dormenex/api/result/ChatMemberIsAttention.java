/*
 * Holds a follow flag read from JSON key isAttention.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 是否关注红人
 *
 */
public class ChatMemberIsAttention {

    @JSONField(name = "isAttention")
    public boolean mIsAttention;
}
