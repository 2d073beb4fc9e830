/*
 * Carries a flag string and a list of tab icon entries, each bound by fastjson from JSON keys.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeTabIconResult {
    @JSONField(name = "flag")
    public String mFlag;
    @JSONField(name = "navList")
    public List<IconInfo> mNavLists;

    public static class IconInfo {
        @JSONField(name = "drakBulge")
        public boolean mDrakBulge;
        @JSONField(name = "lightBulge")
        public boolean mLightBulge;
        @JSONField(name = "logicType")
        public String mLogicType;
        /**
         * Key drakImg fills mDefaultIcon and lightImg fills mSelectedIcon; the annotation, not the
         * field name, decides the key.
         */
        @JSONField(name = "drakImg")
        public String mDefaultIcon;
        @JSONField(name = "lightImg")
        public String mSelectedIcon;
    }
}
