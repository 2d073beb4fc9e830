/*
 * Models the server's list of community top tabs and the helpers that work on it.
 * getCommunityTabList copies the list held by ConfigManager, or returns null when none is
 * configured. getDefaultCommunityTabList builds a fixed fallback of a home tab and a wine circle
 * tab. getCurrentSelectPage and the is...Tab checks work on either list by comparing each tab's
 * code with the three constants, and isEquals compares two configs tab by tab.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.util.ConfigManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区顶部tab配置
 */
public class CommunityTabConfigResult {
    /**
     * These are the tab codes the server sends in mCode. Only these three are recognised, so a tab
     * with any other code matches none of the is...Tab checks.
     */
    private static final int CODE_HOME = 11;
    private static final int CODE_CHAT_ROOM = 33;
    private static final int CODE_WINE_CIRCLE = 44;

    @JSONField(name = "tabConfigList")
    public ArrayList<TabInfoResult> mTabConfigList;

    public static class TabInfoResult implements Serializable {
        @JSONField(name = "code")
        public int mCode;
        @JSONField(name = "tabName")
        public String mTabName;

        TabInfoResult() {
        }

        TabInfoResult(int code, String tabName) {
            mCode = code;
            mTabName = tabName;
        }
    }

    /**
     * Compares the two list sizes first, then each tab's code and name in order. A null name
     * equals only a null name. Example: [11 "A", 44 "B"] against [11 "A", 44 null] fails at index
     * 1 and returns false. Elements must not be null, since their fields are read directly.
     */
    public static boolean isEquals(CommunityTabConfigResult a, CommunityTabConfigResult b) {
        if (a == null || b == null || a.mTabConfigList == null || b.mTabConfigList == null) {
            // Reached when anything is null. The result is equal only if a and b are the same
            // reference, or both exist and their lists are the same object. Two non-null configs
            // with null lists are therefore equal.
            return a == b || (a != null && b != null && a.mTabConfigList == b.mTabConfigList);
        }
        if (a.mTabConfigList.size() != b.mTabConfigList.size()) {
            return false;
        }
        for (int i = 0; i < a.mTabConfigList.size(); i++) {
            TabInfoResult x = a.mTabConfigList.get(i);
            TabInfoResult y = b.mTabConfigList.get(i);
            if (x.mCode != y.mCode || (x.mTabName == null ? y.mTabName != null : !x.mTabName.equals(y.mTabName))) {
                return false;
            }
        }
        return true;
    }

    /** 服务端配置的tab, 未配置时为null */
    public static ArrayList<TabInfoResult> getCommunityTabList() {
        CommunityTabConfigResult config = ConfigManager.getCommunityTabConfig();
        // An empty list is treated like a missing one, so callers get either null or a non-empty
        // list.
        if (config == null || config.mTabConfigList == null || config.mTabConfigList.isEmpty()) {
            return null;
        }
        // Returns a new list, so adding or removing tabs does not alter the list held in the
        // config. The TabInfoResult objects themselves are still shared with it.
        return new ArrayList<>(config.mTabConfigList);
    }

    /**
     * Builds fresh objects on every call, with home (11) first and wine circle (44) second. The
     * chat room code 33 is not included.
     */
    public static ArrayList<TabInfoResult> getDefaultCommunityTabList() {
        ArrayList<TabInfoResult> tabs = new ArrayList<>();
        tabs.add(new TabInfoResult(CODE_HOME, "首页"));
        tabs.add(new TabInfoResult(CODE_WINE_CIRCLE, "酒圈"));
        return tabs;
    }

    /** 默认选中首页tab */
    public static int getCurrentSelectPage(ArrayList<TabInfoResult> tabs) {
        // Returns the index of the first home tab. Example: codes [44, 11] give 1. With no home
        // tab, or with an empty list, it falls back to 0. tabs must not be null.
        for (int i = 0; i < tabs.size(); i++) {
            if (isHomePageTab(tabs.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each check reads mCode directly, so the tab passed in must not be null.
     */
    public static boolean isHomePageTab(TabInfoResult tab) {
        return tab.mCode == CODE_HOME;
    }

    public static boolean isWineCirclePageTab(TabInfoResult tab) {
        return tab.mCode == CODE_WINE_CIRCLE;
    }

    public static boolean isChatRoomTab(TabInfoResult tab) {
        return tab.mCode == CODE_CHAT_ROOM;
    }
}
