package com.dormenex.client.bean;

import com.dormenex.api.result.O2OHomeHeaderResult;

import java.util.List;

/**
 * An ad or product of the O2O home page, as the views show it.
 */
public class O2OHomeData {
    public String mName;
    public String mImageUrl;
    public String mTargetUrl;
    public String mAdvertising;
    public String mColorValue;
    public String mProductName;
    public String mProductvariantid;
    public String mSaleprice;
    public String mDelprice;
    public List<String> mPromoLabels;
    public List<O2OHomeHeaderResult.HeaderAd> mMallSectionItems;
}
