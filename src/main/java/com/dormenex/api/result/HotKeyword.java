/*
 * Maps the hot-keyword list, each keyword with a color string and an activity URL.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotKeyword {

    @JSONField(name = "hotKeywords")
    public List<HotKeywords> mHotKeywords;

    public static class HotKeywords {
        @JSONField(name = "keyword")
        public String mKeyword;
        @JSONField(name = "color")
        public String mColor;
        @JSONField(name = "activityUrl")
        public String mActivityUrl;
    }
}
