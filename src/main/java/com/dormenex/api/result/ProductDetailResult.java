/*
 * Carries what the product detail page shows, parsed by fastjson from the named keys: base data,
 * prices, promotions, stock, brand, shop, presale and verification. The fields marked serialize
 * and deserialize false are never read from or written to JSON, so they stay at their defaults
 * until the page sets them. isPreSellProduct and isNeedAuthenticationVerify turn presellId and
 * mAuthenticationType into flags. PriceHelper and ClubDiscountTipHelper both go through
 * concessionFor to pick the buy-more step for a count, so when a step is in force, the unit price
 * and the tip for that count come from the same step.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.statistics.bean.JiuZhangSource;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailResult {

    /**
     * mClassAPromotionType of the buy-more promotion, whose price depends on the count bought.
     */
    public static final String BUY_MORE_CONCESSION = "A_BUYMORECONCESSION";

    @JSONField(name = "proId")
    public int mProId;
    @JSONField(name = "proName")
    public String mProName;
    @JSONField(name = "subTitle")
    public String mSubTitle;
    @JSONField(name = "sn")
    public String mSN;
    @JSONField(name = "imageList")
    public List<ImageItem> mImageList;
    /**
     * 1 自营, 2 厂家直营, 3 配送
     */
    @JSONField(name = "belongType")
    public int mBelongType;
    @JSONField(name = "isSelection")
    public boolean mIsSelection;
    /**
     * A positive id means this product is replaced by that one.
     */
    @JSONField(name = "jumpProId")
    public int jumpProId;

    /**
     * The listed price. PriceHelper falls back to it when neither a buy-more step nor a
     * mobile-exclusive price applies.
     */
    @JSONField(name = "proPrice")
    public double mProPrice;
    @JSONField(name = "showProPrice")
    public boolean mShowProPrice;
    /**
     * 手机专享价, 0 when there is none
     */
    @JSONField(name = "mobileExclusivePrice")
    public double mMobileExclusivePrice;
    @JSONField(name = "cheaperThanPC")
    public double mCheaperThanPC;
    /**
     * A boxed Double, so a missing club price reads null, unlike the primitive prices, which read
     * 0 when the key is absent.
     */
    @JSONField(name = "clubPrice")
    public Double mClubPrice;
    @JSONField(name = "isClub")
    public boolean isClub;
    @JSONField(name = "clubTip")
    public String mClubTip;
    @JSONField(name = "clubBuyUrl")
    public String mClubBuyUrl;
    @JSONField(name = "clubDiscountTip")
    public String clubDiscountTip;
    /**
     * concessionFor compares this with BUY_MORE_CONCESSION. Only that value lets mConcessions
     * affect the price and the tip.
     */
    @JSONField(name = "classAPromotionType")
    public String mClassAPromotionType;
    /**
     * Price steps of the buy-more promotion.
     */
    @JSONField(name = "concessions")
    public List<ConcessionItem> mConcessions;
    /**
     * Read from the top level of the detail. MiaoShaInfo has its own surplusTime, read from its
     * nested object, so the two values can differ.
     */
    @JSONField(name = "surplusTime")
    public long mSurplusTime;
    @JSONField(name = "limitNum")
    public int mLimitNum;
    @JSONField(name = "limitStrategy")
    public String mLimitStrategy;

    @JSONField(name = "currentPromotion")
    public PromotionTitle mCurrentPromotion;
    @JSONField(name = "promotions")
    public List<PromotionItem> mPromotions;
    @JSONField(name = "largesses")
    public List<LargessItem> mLargesses;
    @JSONField(name = "hasMiaosha")
    public boolean mHasMiaosha;
    @JSONField(name = "proMiaoShaInfo")
    public MiaoShaInfo mProMiaoShaInfo;
    /**
     * The top-level stock state. MiaoShaInfo carries a second StoreDetail with the same code
     * meanings for the seckill.
     */
    @JSONField(name = "storeDetail")
    public StoreDetail mStoreDetail;
    @JSONField(name = "couponNameList")
    public List<String> mCouponNameList;
    @JSONField(name = "allowanceList")
    public List<AllowanceList> mAllowanceList;
    @JSONField(name = "allowanceTip")
    public String mAllowanceTip;
    @JSONField(name = "giftGoldCoinNumber")
    public int mGiftGoldCoinNumber;
    @JSONField(name = "serviceItems")
    public List<ServiceItem> mServiceItems;
    /**
     * An array rather than a List, unlike the other collections here. It is null when the key is
     * absent.
     */
    @JSONField(name = "reminder")
    public String[] mReminder;
    @JSONField(name = "relatedProductsBoList")
    public List<RelatedProductsBo> relatedProductsBoList;
    /**
     * Reuses the type parsed for DeliveryTimeResult, so a change to that class also changes how
     * this key is read.
     */
    @JSONField(name = "zqInfoBo")
    public DeliveryTimeResult.ZqInfoBo zqInfoBo;

    @JSONField(name = "brandId")
    public int mBrandId;
    @JSONField(name = "brandCategoryId")
    public int mBrandCategoryId;
    @JSONField(name = "brandName")
    public String mBrandName;
    @JSONField(name = "brandImage")
    public String mBrandImage;
    @JSONField(name = "brandInfo")
    public String mBrandInfo;
    @JSONField(name = "brandAddress")
    public String mBrandAddress;
    @JSONField(name = "shopName")
    public String mShopName;
    @JSONField(name = "shopLogo")
    public String mShopLogo;
    @JSONField(name = "shopIntro")
    public String mShopIntro;
    @JSONField(name = "shopUrl")
    public String mShopUrl;
    @JSONField(name = "shopPhoneNumber")
    public String mShopPhoneNumber;
    @JSONField(name = "shopDevilieryFeeInfo")
    public String mShopDevilieryFeeInfo;
    @JSONField(name = "sellerId")
    public String mSellerID;
    @JSONField(name = "serviceGroupId")
    public String mServiceGroupID;
    @JSONField(name = "receiveGroupIdAfter")
    public String mReceiveGroupIdAfter;

    @JSONField(name = "alreadyCollection")
    public boolean mAlreadyCollection;
    /**
     * Verification the buyer needs: 0 first real-name verification, 1 verify again; -1 (also when
     * the key is absent) none.
     */
    @JSONField(name = "authenticationType")
    public int mAuthenticationType = -1;
    @JSONField(name = "productIntroductUrl")
    public String mProductIntroductUrl;
    @JSONField(name = "productShareUrl")
    public String mProductShareUrl;
    @JSONField(name = "productForgeryDiagramUrl")
    public String mProductForgeryDiagramUrl;
    @JSONField(name = "videoUrl")
    public String videoUrl;
    @JSONField(name = "imageUrl")
    public String imageUrl;
    @JSONField(name = "showVideoIcon")
    public boolean showVideoIcon;

    /**
     * 预售活动id, 0 when the product is not on presale
     */
    @JSONField(name = "presellId")
    public int presellId;
    /**
     * These presale fields default to 0 or null when absent. presellId alone decides
     * isPreSellProduct.
     */
    @JSONField(name = "presellSlogan")
    public String presellSlogan;
    @JSONField(name = "presellPrice")
    public double presellPrice;
    @JSONField(name = "presellSales")
    public int presellSales;
    @JSONField(name = "presellFirstPrice")
    public double presellFirstPrice;
    @JSONField(name = "presellFirstDeduction")
    public double presellFirstDeduction;
    @JSONField(name = "tailPrice")
    public double tailPrice;
    @JSONField(name = "activityDeclare")
    public List<String> activityDeclare;
    @JSONField(name = "firstStartTime")
    public long firstStartTime;
    @JSONField(name = "firstEndTime")
    public long firstEndTime;
    @JSONField(name = "tailStartTime")
    public long tailStartTime;
    @JSONField(name = "tailEndTime")
    public long tailEndTime;
    @JSONField(name = "planDeliveryTime")
    public long planDeliveryTime;

    /**
     * hashCode of the page that requested this detail, set by the page.
     */
    @JSONField(serialize = false, deserialize = false)
    public int mHashCode;
    /**
     * Like mHashCode, this field and mPageOzprm are excluded from JSON in both directions. Parsing
     * leaves them null until the page fills them in.
     */
    @JSONField(serialize = false, deserialize = false)
    public JiuZhangSource mJiuZhangSource;
    @JSONField(serialize = false, deserialize = false)
    public String mPageOzprm;

    /**
     * Any positive id counts as presale. An id of 0, which is also the value when the key is
     * absent, does not count, and neither does a negative one.
     */
    public boolean isPreSellProduct() {
        return presellId > 0;
    }

    /**
     * Only 0 and 1 ask for verification. -1, the default kept when the key is missing, and any
     * other value such as 2 return false.
     */
    public boolean isNeedAuthenticationVerify() {
        return mAuthenticationType == 0 || mAuthenticationType == 1;
    }

    public static class ImageItem {
        @JSONField(name = "bigImage")
        public String mBigImage;
        @JSONField(name = "smallImage")
        public String mSmallImage;
    }

    /**
     * 库存/购买状态: mCode 1 可购买, 2 不显示价格, 4 无货(到货提醒), 7 秒杀可购买, 9 预售付定金
     */
    public static class StoreDetail {
        @JSONField(name = "code")
        public int mCode;
        @JSONField(name = "text")
        public String mText;
    }

    public static class PromotionTitle {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "color")
        public String mColor;
        /**
         * 1 限时, 2 手机专享, 3 秒杀
         */
        @JSONField(name = "promotionType")
        public int mPromotionType;
    }

    /**
     * Seckill data for the product, with its own price, countdown and link. It nests the same
     * PromotionTitle and StoreDetail types as the top level, so their codes read alike.
     */
    public static class MiaoShaInfo {
        @JSONField(name = "promotionId")
        public int mPromotionId;
        @JSONField(name = "miaoShaPrice")
        public double mMiaoShaPrice;
        @JSONField(name = "surplusTime")
        public long mSurplusTime;
        @JSONField(name = "advWords")
        public String mAdvWords;
        @JSONField(name = "linkWord")
        public String mLinkWord;
        @JSONField(name = "linkUrl")
        public String mLinkUrl;
        @JSONField(name = "promotionTitle")
        public PromotionTitle mPromotionTitle;
        @JSONField(name = "storeDetail")
        public StoreDetail mStoreDetail;
    }

    /**
     * One step of the buy-more promotion: from mNum items on, each costs mPrice.
     */
    public static class ConcessionItem {
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "tip")
        public String mTip;
    }

    public static class PromotionItem {
        @JSONField(name = "promotionId")
        public int mPromotionId;
        /**
         * 1 to 6 open a promotion page; other types are text only.
         */
        @JSONField(name = "pageType")
        public int mPageType;
        @JSONField(name = "promotionName")
        public String mPromotionName;
        @JSONField(name = "promotionTypeName")
        public String mPromotionTypeName;
        @JSONField(name = "promotionTagColor")
        public String mPromotionTagColor;
    }

    public static class LargessItem {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "productImage")
        public String mProductImage;
        @JSONField(name = "number")
        public int mNumber;
    }

    public static class ServiceItem {
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "icon")
        public String mIcon;
        @JSONField(name = "description")
        public String mDescription;
    }

    /**
     * The price, tip and validity come as strings and are shown as the server sent them.
     */
    public static class AllowanceList {
        @JSONField(name = "actId")
        public int mActId;
        @JSONField(name = "allowanceId")
        public int mAllowanceId;
        @JSONField(name = "allowancePrice")
        public String mAllowancePrice;
        @JSONField(name = "allowanceReduceTip")
        public String mAllowanceReduceTip;
        @JSONField(name = "allowanceIndate")
        public String mAllowanceIndate;
    }

    public static class RelatedProductsBo {
        @JSONField(name = "productID")
        public int productID;
        @JSONField(name = "subTitle")
        public String subTitle;
        @JSONField(name = "isSelected")
        public boolean isSelected;
    }

    /**
     * The step of the buy-more promotion in force for count items: the one with the largest mNum
     * not above count. Null when the product has no buy-more promotion or count reaches no step.
     */
    private static ConcessionItem concessionFor(ProductDetailResult detail, int count) {
        ConcessionItem found = null;
        // A null detail, another promotion type or a missing step list each leave found null. The
        // constant is compared first, so a null mClassAPromotionType gives false instead of
        // throwing.
        if (detail != null && BUY_MORE_CONCESSION.equals(detail.mClassAPromotionType) && detail.mConcessions != null) {
            for (ConcessionItem item : detail.mConcessions) {
                // Keeps the step with the largest mNum still within count, whatever order the list
                // has, and skips null entries. With steps of 2 for 90 and 5 for 80: a count of 4
                // passes only the 2 step, so 90 applies, while a count of 6 passes both and 5 wins
                // with 80. On equal mNum the earlier entry stays, since the comparison is strict.
                if (item != null && item.mNum <= count && (found == null || item.mNum > found.mNum)) {
                    found = item;
                }
            }
        }
        return found;
    }

    public static class PriceHelper {
        /**
         * Unit price for count items: the buy-more step in force, else the mobile-exclusive price
         * when there is one, else mProPrice. The club price is not considered here.
         */
        public static double getPrice(ProductDetailResult detail, int count) {
            // A null detail yields a price of 0 rather than an exception.
            if (detail == null) {
                return 0;
            }
            // A buy-more step in force takes precedence over every other price.
            ConcessionItem item = concessionFor(detail, count);
            if (item != null) {
                return item.mPrice;
            }
            // A mobile-exclusive price of 0 or less counts as none. With mProPrice 120,
            // mMobileExclusivePrice 99 and no step, the result is 99. With mMobileExclusivePrice
            // 0, the result is 120.
            return detail.mMobileExclusivePrice > 0 ? detail.mMobileExclusivePrice : detail.mProPrice;
        }
    }

    public static class ClubDiscountTipHelper {
        /**
         * Tip of the buy-more step in force for count items; "" when no step applies.
         */
        public static String getClubDiscountTip(ProductDetailResult detail, int count) {
            // concessionFor handles a null detail itself, so this method needs no null check of
            // its own.
            ConcessionItem item = concessionFor(detail, count);
            // A step without a tip also yields "", so the caller never receives null.
            return item == null || item.mTip == null ? "" : item.mTip;
        }
    }
}
