/*
 * Holds coupon notice titles that fastjson reads from the JSON key "titels".
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CouponNoticeResult {
    @JSONField(name = "titels")
    public List<String> mTitles;
}
