/*
 * Maps a two-level label tree for recommended wines. Each top label has a name, tracking values, a
 * product search in AttrInfo and its own list of sub labels. The sub labels have the same fields
 * but no further level. mSelected and mSelectedDetail have no JSON key and hold the user's current
 * pick.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WineActiveRecommendResult {
    @JSONField(name = "lableInfoList")
    public List<LableInfo> mLableInfoList;
    /**
     * The label and the sub label the user has picked.
     */
    public LableInfo mSelected;
    /**
     * The sub label half of the pick, with the same no-JSON-key status as mSelected.
     */
    public LableInfoDetail mSelectedDetail;

    public static class LableInfo {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "jzSourceId")
        public int mJzSourceId;
        @JSONField(name = "jzProductSourceId")
        public int mJzProductSourceId;
        @JSONField(name = "nineClickName")
        public String mNineClickName;
        @JSONField(name = "attrInfo")
        public AttrInfo mAttrInfo;
        @JSONField(name = "lableInfoList")
        public List<LableInfoDetail> mLableInfoList;
        /**
         * Has no JSONField, unlike the label fields above it.
         */
        public boolean mNeedAutoStatistic;
    }

    public static class LableInfoDetail {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "jzSourceId")
        public int mJzSourceId;
        @JSONField(name = "jzProductSourceId")
        public int mJzProductSourceId;
        @JSONField(name = "nineClickName")
        public String mNineClickName;
        @JSONField(name = "attrInfo")
        public AttrInfo mAttrInfo;
        public boolean mNeedAutoStatistic;
    }

    /**
     * The search that finds the products of a label.
     */
    public static class AttrInfo {
        @JSONField(name = "pageSize")
        public int mPageSize;
        /**
         * Together with mEndPrice, this gives the price range of the search, as doubles.
         */
        @JSONField(name = "startPrice")
        public double mStartPrice;
        @JSONField(name = "endPrice")
        public double mEndPrice;
        @JSONField(name = "orderBy")
        public String mOrderBy;
        @JSONField(name = "categoryId")
        public int mCategoryId;
        @JSONField(name = "attrsId")
        public String mAttrsId;
        @JSONField(name = "keyword")
        public String mKeyword;
        @JSONField(name = "isTopTopic")
        public boolean mIsTopTopic;
        /**
         * The one search field with no JSONField; it starts at 0 unless something sets it.
         */
        public int mPageIndex;
    }
}
