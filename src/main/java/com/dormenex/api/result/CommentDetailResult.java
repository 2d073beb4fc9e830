/*
 * Holds one product's comment detail as fastjson reads it: the product id, image and name, the
 * firstComment and onceComment entries, the chosen labels, the isAnonymity int and a status text.
 * Each field takes the JSON key named in its JSONField annotation. Renaming a Java field does not
 * change the key it reads, but changing the annotation does.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentDetailResult {

    @JSONField(name = "productImage")
    public String mProductImage;
    @JSONField(name = "productName")
    public String mProductName;
    @JSONField(name = "firstComment")
    public Comment mFirstComment;
    @JSONField(name = "onceComment")
    public Comment mOnceComment;
    @JSONField(name = "labels")
    public List<CommentLabel> mLabels;
    @JSONField(name = "isAnonymity")
    public int mIsAnonymity;
    @JSONField(name = "statusInfo")
    public String mStatusInfo;
    @JSONField(name = "productId")
    public int mProductId;

    /**
     * Extends CommendTabResult.BaseComment, so it also carries whatever that base declares. The
     * four star fields are plain ints taken as sent, with no range check here, and they stay 0
     * when their keys are absent.
     */
    public static class Comment extends CommendTabResult.BaseComment {
        @JSONField(name = "comment")
        public String mComment;
        @JSONField(name = "stars")
        public int mStars;
        @JSONField(name = "starsPackage")
        public int mStarsPackage;
        @JSONField(name = "starsDelivery")
        public int mStarsDelivery;
        @JSONField(name = "starsService")
        public int mStarsService;
        @JSONField(name = "imageUrls")
        public List<String> mImageUrls;
        @JSONField(name = "responseTypeText")
        public String mResponseTypeText;
        @JSONField(name = "responseOfService")
        public String mResponseOfService;
    }
}
