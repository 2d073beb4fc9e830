/*
 * Holds only a success flag, read from JSON key success.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 删除，点赞，取消点赞的返回
 *
 */
public class CommunityOprationInfo {

    @JSONField(name = "success")
    public boolean success;
}
