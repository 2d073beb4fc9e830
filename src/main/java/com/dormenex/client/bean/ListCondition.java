package com.dormenex.client.bean;

import java.util.HashMap;

/**
 * 商品列表的查询条件; its subclasses stand for the sort tab or filter that was chosen.
 */
public class ListCondition {
    public int mPageIndex = 1;
    /**
     * Page to fall back to when loading a page fails.
     */
    public int mLastPageIndex = 1;
    public String mKeyWord;
    public int mCategoryId;
    /**
     * Attribute filter, "attrId:valueId" items joined by commas.
     */
    public String mAttrsId;
    public String mLastAttrsId;
    public double mStartPrice;
    public double mEndPrice;
    public double mLastStartPrice;
    public double mLastEndPrice;
    /**
     * "sort:direction", e.g. "5:0" price ascending.
     */
    public String mOrderBy;
    public boolean mIsTopTopic;
    public int mCouponId;
    public boolean mIsHaveCondition;
    /**
     * Set for a new search (a new condition is one), so the filter panel reloads its choices.
     */
    public boolean mRefreshCondition = true;
    /**
     * attrId to valueId of the chosen filters.
     */
    public HashMap<String, String> mFiltrateMap = new HashMap<String, String>();

    /**
     * The category, attribute and price range the page was opened with.
     */
    public int mCateCategoryId;
    public String mCateAttrId;
    public double mCateStartPrice;
    public double mCateEndPrice;
    public HashMap<String, String> mCateMap;

    /**
     * Clears the search and its filters for a new search; the coupon and top-topic flags the page
     * was opened with stay.
     */
    public void init() {
        mPageIndex = mLastPageIndex = 1;
        mKeyWord = null;
        mCategoryId = mCateCategoryId = 0;
        mAttrsId = mLastAttrsId = mCateAttrId = null;
        mStartPrice = mEndPrice = mLastStartPrice = mLastEndPrice = 0;
        mCateStartPrice = mCateEndPrice = 0;
        mOrderBy = null;
        mIsHaveCondition = false;
        mRefreshCondition = true;
        mFiltrateMap = new HashMap<String, String>();
        mCateMap = new HashMap<String, String>();
    }
}
