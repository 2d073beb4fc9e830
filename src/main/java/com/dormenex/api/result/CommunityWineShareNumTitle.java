/*
 * Holds one server message string read from JSON key message.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 分享成功/取消/好友的返回
 */
public class CommunityWineShareNumTitle {

    @JSONField(name = "message")
    public String mMessage;
}
