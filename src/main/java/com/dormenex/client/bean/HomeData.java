package com.dormenex.client.bean;

/**
 * An ad or entry of a home-like page, as the views show it.
 */
public class HomeData {
    public String mName;
    public String mImageUrl;
    public String mHeadImgUrl;
    public String mTargetUrl;
    public String mAdvId;
    public int mJzSourceId;
    public String mNineClickName;
    /**
     * -1 when the entry has no source.
     */
    public int mSource = -1;
}
