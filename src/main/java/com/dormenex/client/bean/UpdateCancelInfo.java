/*
 * Pairs a version name with a count of update cancels, mapped to the versionName and cancelTimes
 * JSON keys.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 记录版本更新取消及次数
 *
 */
public class UpdateCancelInfo {
    @JSONField(name = "versionName")
    public String mVersionName;
    @JSONField(name = "cancelTimes")
    public int mCancelTimes;
}
