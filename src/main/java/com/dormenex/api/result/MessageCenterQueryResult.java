/*
 * Maps a single count from a message-center query.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageCenterQueryResult {

    @JSONField(name = "count")
    public int mCount;
}
