/*
 * Holds the attribute filters for a product filter screen and fills in the client-side fields they
 * need. handleDate walks every attribute once. It stamps each item with its attribute id, marks
 * price items, puts an "all" item first in each plain list, and records the brand-letter position
 * of each brand item. It changes the lists in place, so a second call would add a second "all"
 * item; it must run once after parsing.
 */
package com.dormenex.api.result;

import android.content.Context;
import com.alibaba.fastjson.annotation.JSONField;
import com.elderio.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionResultInfo {

    @JSONField(name = "attrList")
    public List<AttrListItem> mAttrList;

    /**
     * Prepares the lists for the filter screen: each item learns its attribute and place, price items
     * get their text, and every plain list starts with an "all" item.
     */
    public void handleDate(Context context) {
        // There is nothing to prepare when the reply has no attribute list.
        if (mAttrList == null) {
            return;
        }
        for (AttrListItem attr : mAttrList) {
            // The price attribute is the one whose id equals PRICE_ATTR_ID. Comparing from the
            // constant side keeps a null mId from throwing.
            boolean isPrice = PRICE_ATTR_ID.equals(attr.mId);
            if (attr.mListItems != null) {
                for (ListItem item : attr.mListItems) {
                    item.mAttrId = attr.mId;
                    item.mIsPrice = isPrice;
                    // A price item without its own price text takes its name. Every price item in
                    // this list therefore ends with a price text unless its name was null too.
                    if (isPrice && item.mPrice == null) {
                        item.mPrice = item.mName;
                    }
                }
                // The "all" item is built after the loop so the loop never stamps it again. It is
                // inserted at index 0 so it comes first. Example: a list [a, b] becomes [all, a,
                // b].
                ListItem all = new ListItem();
                all.mIsAll = true;
                all.mIsPrice = isPrice;
                all.mAttrId = attr.mId;
                // The Context is needed only for this string, so it must not be null whenever any
                // attribute has a plain list.
                all.mName = context.getString(R.string.all);
                attr.mListItems.add(0, all);
            }
            // Text items only get their attribute id, with no price handling and no "all" item.
            if (attr.mTextListItems != null) {
                for (ListItem item : attr.mTextListItems) {
                    item.mAttrId = attr.mId;
                }
            }
            if (attr.mBrandLists != null) {
                for (int i = 0; i < attr.mBrandLists.size(); i++) {
                    List<ListItem> letters = attr.mBrandLists.get(i).mLetterLists;
                    // A null letter list is skipped by the loop condition instead of throwing.
                    for (int j = 0; letters != null && j < letters.size(); j++) {
                        letters.get(j).mAttrId = attr.mId;
                        // mParentIndex is the letter group's index and mIndex is the item's place
                        // within it. Example: the second item under the third letter gets
                        // mParentIndex 2 and mIndex 1.
                        letters.get(j).mParentIndex = i;
                        letters.get(j).mIndex = j;
                    }
                }
            }
        }
    }

    /**
     * Id of the price attribute, matched against AttrListItem.mId in handleDate.
     */
    private static final String PRICE_ATTR_ID = "4";

    public static class AttrListItem implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "listItems")
        public ArrayList<ListItem> mListItems;
        @JSONField(name = "textListItems")
        public ArrayList<ListItem> mTextListItems;
        @JSONField(name = "brandLists")
        public ArrayList<BrandListItem> mBrandLists;
        /**
         * mCheckItem and mIsBrandLetter have no JSONField name and are not set by handleDate.
         */
        public ListItem mCheckItem;
        public boolean mIsBrandLetter;
    }

    public static class BrandListItem implements Serializable {
        @JSONField(name = "letterName")
        public String mLetterName;
        @JSONField(name = "letterLists")
        public List<ListItem> mLetterLists;
    }

    /**
     * Serializable like the classes that hold it, so ItemPrice must be serializable too whenever
     * mMixPrice or mMaxPrice is set.
     */
    public static class ListItem implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "name")
        public String mName;
        /**
         * From here on the fields have no JSONField name. handleDate sets mAttrId, mPrice,
         * mIsPrice, mIsAll, mParentIndex and mIndex. mMixPrice, mMaxPrice, mIsInput and
         * mIsItemCheck are not touched in this class.
         */
        public String mAttrId;
        public String mPrice;
        public ItemPrice mMixPrice;
        public ItemPrice mMaxPrice;
        public boolean mIsPrice;
        public boolean mIsInput;
        public boolean mIsAll;
        public boolean mIsItemCheck;
        public int mParentIndex;
        public int mIndex;
    }
}
