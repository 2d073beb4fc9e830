package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WineActiveTabIconResult {
    /**
     * Changes whenever the icons change.
     */
    @JSONField(name = "flag")
    public String mFlag;
    @JSONField(name = "tabLists")
    public List<WineIconInfo> mTabLists;

    /**
     * True when there is an icon for each of the tabCount tabs.
     */
    public static boolean isValidateData(List<WineIconInfo> tabs, int tabCount) {
        if (tabs == null || tabs.size() < tabCount) {
            return false;
        }
        for (int i = 0; i < tabCount; i++) {
            if (tabs.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    public static class WineIconInfo {
        @JSONField(name = "tabName")
        public String mTabName;
        @JSONField(name = "tabUrl")
        public String mTabUrl;
        /**
         * "1" an active page, "2" a wine list, else a web page at mTabUrl.
         */
        @JSONField(name = "style")
        public String mStyle;
        @JSONField(name = "styleTitle")
        public String mStyleTitle;
        @JSONField(name = "defaultIcon")
        public String mDefaultIcon;
        @JSONField(name = "selectedIcon")
        public String mSelectedIcon;
    }
}
