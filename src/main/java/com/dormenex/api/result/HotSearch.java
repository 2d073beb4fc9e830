/*
 * Maps the hot-search list, each item with a keyword, a search type string and a display text.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotSearch {

    @JSONField(name = "list")
    public List<HotSearchItem> mList;

    public static class HotSearchItem {
        @JSONField(name = "keyword")
        public String mKeyword;
        @JSONField(name = "searchType")
        public String mSearchType;
        @JSONField(name = "text")
        public String mText;
    }
}
