/*
 * Detail of one community promotion: popularity, title, content, type, banner and share data, the
 * expiry and offline flags, and the list of awards. Each AwardResult names a product with its
 * image, a number and a price as strings, and a level as both an int and a display text.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityPromotionContentResult {

    @JSONField(name = "promotionPopular")
    public int mPromotionPopular;
    @JSONField(name = "promotionContent")
    public String mPromotionContent;
    @JSONField(name = "promotionTitle")
    public String mPromotionTitle;
    /**
     * The expiry and offline flags are separate booleans, so both can be true. Each one defaults
     * to false, which means a reply without these keys does not mark the promotion expired or
     * offline.
     */
    @JSONField(name = "hasAlreadyExpire")
    public boolean mHasAlreadyExpire;
    @JSONField(name = "hasAlreadyOffline")
    public boolean mHasAlreadyOffline;
    @JSONField(name = "promotionType")
    public String mPromotionType;
    @JSONField(name = "bannerImage")
    public String mBannerImage;
    @JSONField(name = "shareImage")
    public String mShareImage;
    @JSONField(name = "shareLink")
    public String mShareLink;
    @JSONField(name = "awardResultList")
    public List<AwardResult> mAwardResultList;

    public static class AwardResult {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "listImagePath")
        public String mListImagePath;
        /**
         * Kept as a String like mPrice, so it is shown as sent.
         */
        @JSONField(name = "number")
        public String mNumber;
        @JSONField(name = "price")
        public String mPrice;
        @JSONField(name = "level")
        public int mLevel;
        @JSONField(name = "levelText")
        public String mLevelText;
    }
}
