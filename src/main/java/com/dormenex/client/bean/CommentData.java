package com.dormenex.client.bean;

import java.util.List;

/**
 * A comment as the user wrote it, before it is sent.
 */
public class CommentData {
    public int mProductId;
    public int mOrderId;
    public int mOrderItemId;
    public int mStars;
    public int mStarPackage;
    public int mStarDelivery;
    public int mStarService;
    public boolean mIsAnonymity;
    public List<String> mLabels;
    public String mCommentContent;
    public List<Image> mPhotoPaths;
}
