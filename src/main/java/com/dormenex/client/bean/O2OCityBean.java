package com.dormenex.client.bean;

/**
 * The store that serves the user's place.
 */
public class O2OCityBean {
    public int mDepartmentID;
    public double mLatitude;
    public double mLongitude;
    /**
     * How far the store delivers, in kilometres.
     */
    public int mDistributionRange;
}
