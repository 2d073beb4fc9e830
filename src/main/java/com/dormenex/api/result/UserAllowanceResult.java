/*
 * Maps one page of the user's allowances: a page count, a rules URL and entries that each carry a
 * name, a double price and ready-made condition and validity texts.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserAllowanceResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "ruleUrl")
    public String mRuleUrl;
    @JSONField(name = "allowanceList")
    public List<AllowanceItem> mAllowanceList;

    public static class AllowanceItem {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "useCondition")
        public String mUseCondition;
        @JSONField(name = "validTime")
        public String mValidTime;
    }
}
