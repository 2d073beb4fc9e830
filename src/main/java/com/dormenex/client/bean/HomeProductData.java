package com.dormenex.client.bean;

/**
 * A product of a home-like page, as the views show it.
 */
public class HomeProductData {
    public int mProductId;
    public String mName;
    public String mImageUrl;
    public double mPrice;
    public double mJxPrice;
    public String mPromTitle;
    public boolean mSellOut;
    public int mJzSourceId;
    public String mNineClickName;
}
