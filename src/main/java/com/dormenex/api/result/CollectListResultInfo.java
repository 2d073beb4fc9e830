/*
 * Holds one page of the user's collected products from JSON, with a page count and the items. Each
 * item also carries a local check flag.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CollectListResultInfo {

    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "items")
    public List<CollectListItem> mItems;

    public static class CollectListItem {
        @JSONField(name = "proId")
        public int mProId;
        @JSONField(name = "proName")
        public String mProName;
        @JSONField(name = "proSmallImg")
        public String mProSmallImg;
        @JSONField(name = "proPrice")
        public double mProPrice;
        @JSONField(name = "clubPrice")
        public double mClubPrice;
        /**
         * Both flags arrive as strings, not booleans, so callers compare text.
         */
        @JSONField(name = "isOnSale")
        public String mIsOnSale;
        @JSONField(name = "isLess")
        public String mIsLess;
        /**
         * Not annotated, so it starts false on each parsed item and holds selection on the client.
         */
        public boolean mIsCheck;
    }
}
