/*
 * A report option whose title comes from JSON, plus a client-set report type that defaults to -1
 * and a selection flag that starts false.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 酒仙帖子举报类型
 *
 */
public class CommunityReportTypeResult {

    @JSONField(name = "title")
    public String mTitle;

    public int mReportType = -1;
    public boolean mChecked = false;
}
