/*
 * Maps one page of an account's history. It holds the usable amount as text, the total page count
 * and a list of entries, each with a direction type, a text amount, a creation time and a source,
 * plus the URL of the gold rules.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserAccountDetailResult {
    @JSONField(name = "accountInfo")
    public AccountInfo mAccountInfo;
    /**
     * This field has no m prefix, but the annotation still binds it to its JSON key.
     */
    @JSONField(name = "goldRuleUrl")
    public String goldRuleUrl;

    public static class AccountInfo {
        /**
         * What the account holds, as text.
         */
        @JSONField(name = "usableAccount")
        public String mUsableAccount;
        @JSONField(name = "pageCount")
        public int mPageCount;
        @JSONField(name = "accountList")
        public List<AccountListItem> mAccountList;
    }

    public static class AccountListItem {
        /**
         * 1 money in, 0 money out.
         */
        @JSONField(name = "type")
        public int mType;
        @JSONField(name = "typeName")
        public String mTypeName;
        @JSONField(name = "desc")
        public String mDesc;
        /**
         * Kept as text, so it is shown exactly as the server sends it.
         */
        @JSONField(name = "changeAccount")
        public String mChangeAccount;
        @JSONField(name = "createTime")
        public long mCreateTime;
        /**
         * "o2o" for a change made in a store.
         */
        @JSONField(name = "source")
        public String mSource;
    }
}
