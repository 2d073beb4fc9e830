/*
 * View data for one nearby store on the O2O home page, filled field by field by the code that
 * builds the page; there are no JSON annotations.
 */
package com.dormenex.client.bean;

import com.dormenex.api.result.O2OHomeNearShopResult;

import java.util.List;

/**
 * A store near the user, as the O2O home page shows it.
 */
public class O2OHomeNearStoreData {
    public int mDepartmentID;
    public String mDepartmentName;
    public String mCorporationName;
    public String mAddress;
    public String mPrevMonthSaleQuantity;
    public String mDistributionIntroduction;
    public String mDistributionImg;
    public String mStoreImgBg;
    public String mBusinessHours;
    public String mDeliveryStartTime;
    public String mDeliveryEndTime;
    /**
     * Coordinates are doubles, while mDistance is a ready-made display string.
     */
    public double mLatitude;
    public double mLongitude;
    public String mDistance;
    /**
     * Products in the api result's own item type, passed through without conversion.
     */
    public List<O2OHomeNearShopResult.ProductList> mProductList;
}
