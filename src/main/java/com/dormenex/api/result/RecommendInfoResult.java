/*
 * Holds one page of recommended products, with the recommendation switch and the page count,
 * filled by fastjson. The instance handleData writes each item's index into mPosition, and the
 * static handleData pairs the items for a two-column layout and sets isAlign. convert2HomeWineList
 * copies each item into a HomeWineListItem, position included, so positions other than 0 appear
 * there only if handleData ran first.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecommendInfoResult {
    /**
     * False when the server has recommendations turned off.
     */
    @JSONField(name = "switchState")
    public boolean mSwitchState;
    @JSONField(name = "totalPages")
    public int mTotalPages;
    @JSONField(name = "list")
    public List<RecommendResult> mList;

    /**
     * Numbers the items by their place in the list.
     */
    public void handleData() {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).mPosition = i;
            }
        }
    }

    /**
     * The items are shown two to a row: an item without a club price beside one with it is
     * aligned to it. Returns the same list.
     */
    public static List<RecommendResult> handleData(List<RecommendResult> list) {
        if (list != null) {
            // Steps by two over whole pairs only. With five items, pairs 0-1 and 2-3 are set, and
            // the fifth keeps whatever isAlign it already had.
            for (int i = 0; i + 1 < list.size(); i += 2) {
                RecommendResult left = list.get(i);
                RecommendResult right = list.get(i + 1);
                // Only the item without a club price is aligned. A left item with null and a right
                // item with 5.00 set left true and right false. If both prices are null, or both
                // are present, both flags are false.
                left.isAlign = left.mClubPrice == null && right.mClubPrice != null;
                right.isAlign = right.mClubPrice == null && left.mClubPrice != null;
            }
        }
        return list;
    }

    public List<HomeWineListResult.HomeWineListItem> convert2HomeWineList() {
        List<HomeWineListResult.HomeWineListItem> items = new ArrayList<HomeWineListResult.HomeWineListItem>();
        if (mList != null) {
            for (RecommendResult result : mList) {
                HomeWineListResult.HomeWineListItem item = new HomeWineListResult.HomeWineListItem();
                item.mProId = result.mProductId;
                item.mProName = result.mName;
                item.mProImg = result.mImageUrl;
                item.mProPrice = result.mPrice;
                item.mClubPrice = result.mClubPrice;
                item.mIsSelection = result.mIsSelection;
                // An item counts as sold out when its inventory is below 1, so 0 or a negative
                // count marks it. A missing key reads 0 and also counts as sold out.
                item.mIsSellOut = result.mInventory < 1;
                item.mShowVideoIcon = result.mShowVideoIcon;
                item.mPosition = result.mPosition;
                items.add(item);
            }
        }
        return items;
    }

    public static class RecommendResult {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "clubPrice")
        public BigDecimal mClubPrice;
        @JSONField(name = "slogan")
        public String mSlogan;
        @JSONField(name = "headLabel")
        public String mHeadLabel;
        @JSONField(name = "commentCount")
        public String mCommentCount;
        @JSONField(name = "inventory")
        public int mInventory;
        @JSONField(name = "isSelection")
        public boolean mIsSelection;
        @JSONField(name = "showVideoIcon")
        public boolean mShowVideoIcon;
        public int mPosition;
        /**
         * Set by handleData(List) when the item's price is to line up with its neighbour's.
         */
        public boolean isAlign;
    }
}
