/*
 * Holds the unread message count from key unreadMsgNum; a missing key yields 0.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class UnreadMsgNumResult {
    /**
     * 未读消息总数
     */
    @JSONField(name = "unreadMsgNum")
    public int mUnreadMsgNum;
}
