/*
 * Maps the list of user center modules, and each module's mType picks how it opens; handleData
 * strips null entries after parsing.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserCenterModuleData {
    @JSONField(name = "listData")
    public List<ModuleData> mListData;

    /**
     * Drops empty entries, as the views read every entry.
     */
    public void handleData() {
        if (mListData != null) {
            // Each List.remove(null) call takes out one null and returns true while one was found,
            // so the empty loop runs until none remain; for example, [a, null, b, null] becomes
            // [a, b] after two removals and one final false call.
            while (mListData.remove(null)) {
            }
        }
    }

    public static class ModuleData {
        /**
         * TEL, INNER_LINK, OUTER_LINK or NATIVE (opened by mKey).
         */
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "key")
        public String mKey;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "tel")
        public String mTel;
        @JSONField(name = "url")
        public String mUrl;
        /**
         * Has no JSONField, unlike the fields above.
         */
        public int mBrowseCount;
    }
}
