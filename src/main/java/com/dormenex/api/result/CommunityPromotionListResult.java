/*
 * One page of promotion summaries with the total page count. Each PromotionResult has an id, a
 * title, a banner image, a popularity count, and the expiry, offline and new flags. Several of
 * these keys match CommunityPromotionContentResult under the same JSON names.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityPromotionListResult {

    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "promotionResultList")
    public List<PromotionResult> mPromotionResultList;

    public static class PromotionResult {
        @JSONField(name = "promotionId")
        public int mPromotionId;
        @JSONField(name = "promotionTitle")
        public String mPromotionTitle;
        @JSONField(name = "bannerImage")
        public String mBannerImage;
        @JSONField(name = "promotionPopular")
        public int mPromotionPopular;
        /**
         * The three flags are independent and default to false when their keys are missing.
         */
        @JSONField(name = "hasAlreadyExpire")
        public boolean mHasAlreadyExpire;
        @JSONField(name = "hasAlreadyOffline")
        public boolean mHasAlreadyOffline;
        @JSONField(name = "promotionNew")
        public boolean mPromotionNew;
    }
}
