/*
 * Tab list of a community search result as fastjson fills it; each TabInfo names a tab, its kind
 * and its page count.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 社区搜索结果的分类标签
 */
public class CommunityTabData {

    @JSONField(name = "dataList")
    public List<TabInfo> dataList;
    /**
     * tabId of the tab to open first.
     */
    @JSONField(name = "defTabId")
    public int defTabId;

    public static class TabInfo {
        /**
         * Compared with defTabId to find the tab that opens first.
         */
        @JSONField(name = "tabId")
        public int tabId;
        @JSONField(name = "tabName")
        public String tabName;
        /**
         * 1 内容, 2 人物
         */
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "totalPage")
        public int totalPage;
    }
}
