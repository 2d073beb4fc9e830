/*
 * Maps a wine activity page: a shop name, tracking event ids and a list of rows. Each row has a
 * type id, a height, a lace color, banner entries and extra data held as a JSON string. handleData
 * must run after parsing to turn that string into typed objects, an ExtraData7 for type 7 rows and
 * a list of ExtraData17 tabs for type 17 rows. The static handle methods copy entries into the
 * HomeData and HomeProductData beans, and releaseData drops the rows.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;

import java.util.List;

public class WineActiveResult {
    @JSONField(name = "shopName")
    public String mShopName;
    @JSONField(name = "eventId")
    public String mEventId;
    @JSONField(name = "searchEventId")
    public String mSearchEventId;
    @JSONField(name = "searchHotEventId")
    public String mSearchHotEventId;
    @JSONField(name = "searchRecentEventId")
    public String mSearchRecentEventId;
    @JSONField(name = "itemInfoList")
    public List<ItemInfo> mItemInfoList;

    /**
     * Reads the extra data of the scroll rows (type 7) and the tab rows (type 17).
     */
    public void handleData() {
        // With no rows there is nothing to parse.
        if (mItemInfoList == null) {
            return;
        }
        for (ItemInfo info : mItemInfoList) {
            // Null rows and rows without extra data are skipped, so their mModelData7 and
            // mModelData17List stay null.
            if (info == null || info.mExtraData == null) {
                continue;
            }
            // Other type ids leave mExtraData unread. A malformed string makes fastjson throw out
            // of handleData, which leaves the later rows unparsed.
            if (info.mTypeId == 7) {
                info.mModelData7 = JSON.parseObject(info.mExtraData, ExtraData7.class);
            } else if (info.mTypeId == 17) {
                // Type 17 extra data is a JSON array with one element per tab.
                info.mModelData17List = JSON.parseArray(info.mExtraData, ExtraData17.class);
            }
        }
    }

    public void releaseData() {
        // Only the rows are dropped; the shop name and event ids stay.
        mItemInfoList = null;
    }

    /**
     * A row of the page; mTypeId says how it is drawn.
     */
    public static class ItemInfo {
        @JSONField(name = "typeId")
        public int mTypeId;
        @JSONField(name = "height")
        public int mHeight;
        @JSONField(name = "laceColor")
        public String mLaceColor;
        @JSONField(name = "activeInfoList")
        public List<ActiveInfo> mActiveInfoList;
        /**
         * JSON of the row's extra data, read by handleData.
         */
        @JSONField(name = "extraData")
        public String mExtraData;
        /**
         * Filled by handleData for type 7 rows, and left null for any other row.
         */
        public ExtraData7 mModelData7;
        public List<ExtraData17> mModelData17List;
        /**
         * Nothing in this class sets it, so it starts at 0.
         */
        public int mModelData17SelectedTabId;
    }

    public static class ActiveInfo {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
        @JSONField(name = "jzSourceId")
        public int mJzSourceId;
        @JSONField(name = "nineClickName")
        public String mNineClickName;

        /**
         * Copies each field into a new HomeData; info must not be null.
         */
        public static HomeData handle(ActiveInfo info) {
            HomeData data = new HomeData();
            data.mName = info.mName;
            data.mImageUrl = info.mImageUrl;
            data.mTargetUrl = info.mTargetUrl;
            data.mJzSourceId = info.mJzSourceId;
            data.mNineClickName = info.mNineClickName;
            return data;
        }
    }

    public static class ProductItemInfo {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "jxPrice")
        public double mJxPrice;
        @JSONField(name = "promTitle")
        public String mPromTitle;
        @JSONField(name = "sellOut")
        public boolean mSellOut;
        @JSONField(name = "jzSourceId")
        public int mJzSourceId;
        @JSONField(name = "nineClickName")
        public String mNineClickName;

        /**
         * Copies the product fields, including mJxPrice and mSellOut, into a new HomeProductData;
         * info must not be null.
         */
        public static HomeProductData handle(ProductItemInfo info) {
            HomeProductData data = new HomeProductData();
            data.mProductId = info.mProductId;
            data.mName = info.mName;
            data.mImageUrl = info.mImageUrl;
            data.mPrice = info.mPrice;
            data.mJxPrice = info.mJxPrice;
            data.mPromTitle = info.mPromTitle;
            data.mSellOut = info.mSellOut;
            data.mJzSourceId = info.mJzSourceId;
            data.mNineClickName = info.mNineClickName;
            return data;
        }
    }

    /**
     * Extra data of a type 7 row: an icon and its product list.
     */
    public static class ExtraData7 {
        @JSONField(name = "iconUrl")
        public String mIconUrl;
        @JSONField(name = "productList")
        public List<ProductItemInfo> mProductList;
    }

    /**
     * One tab of a type 17 row, with its own product list.
     */
    public static class ExtraData17 {
        @JSONField(name = "tabId")
        public int mTabId;
        @JSONField(name = "tabName")
        public String mTabName;
        @JSONField(name = "jzSourceId")
        public int mJzSourceId;
        @JSONField(name = "productList")
        public List<ProductItemInfo> mProductList;
    }
}
