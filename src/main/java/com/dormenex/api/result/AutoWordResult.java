/*
 * Maps search autocomplete suggestions, which sit under result.list in the JSON; each word has a
 * name, a source-type string and a count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AutoWordResult {

    @JSONField(name = "result")
    public Result mResult;

    public static class Result {
        @JSONField(name = "list")
        public List<AutoComWord> mList;
    }

    public static class AutoComWord {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "searchKeySourceType")
        public String mSearchKeySourceType;
        @JSONField(name = "count")
        public int mCount;
    }
}
