/*
 * Maps the shopping cart JSON into shops, their skus, the products inside each sku and their
 * alerts, and supplies static helpers that walk this tree. handleCartResult should run on a fresh
 * result first, because it writes each shop's type, each sku's shop id and each shop's all-checked
 * flag. sortCartResult then flattens shops and skus into one row list for display. The remaining
 * helpers read the flattened skus and filter them by CHECK state, pre-sell flag, markup type or
 * promotion label.
 */
package com.dormenex.api.result;

import android.text.TextUtils;
import android.view.View;
import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartDataResult {

    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "realPrice")
    public double mRealPrice;
    @JSONField(name = "discountPrice")
    public double mDiscountPrice;
    @JSONField(name = "checkNum")
    public int mCheckNum;
    @JSONField(name = "checkAll")
    public boolean mCheckAll;
    @JSONField(name = "totalNum")
    public int mTotalNum;
    @JSONField(name = "recommendType")
    public String mRecommendType;
    @JSONField(name = "stopExpressTitle")
    public String mStopExpressTitle;
    @JSONField(name = "shopItems")
    public List<ShopItemsBean> mShopItems;

    /**
     * Links every sku to its shop and marks the shops; returns how many pieces the cart holds.
     */
    public static int handleCartResult(CartDataResult result) {
        // Sums mNum over every sku, checked or not; e.g. skus holding 2 and 3 pieces give 5. A
        // null result or a null shop list returns 0 and changes nothing.
        int count = 0;
        if (result == null || result.mShopItems == null) {
            return count;
        }
        for (ShopItemsBean shop : result.mShopItems) {
            // Overwrites any type from JSON, so shop rows can be told apart from sku rows in the
            // list built by sortCartResult.
            shop.mType = TYPE_SHOP;
            // A shop with no skus is never all-checked; otherwise a single sku whose check differs
            // from CHECK, such as LOSE_EFFICACY, clears the flag.
            boolean allChecked = shop.mSkus != null && !shop.mSkus.isEmpty();
            if (shop.mSkus != null) {
                for (SkusBean sku : shop.mSkus) {
                    // Overwrites the sku's own shopId with its shop's id.
                    sku.mShopId = shop.mShopId;
                    allChecked &= CHECK.equals(sku.mCheck);
                    count += sku.mNum;
                }
            }
            shop.mShopCheckAll = allChecked;
        }
        return count;
    }

    /**
     * The rows of the cart list: each shop followed by its skus; the last sku of a shop has no line.
     */
    public static List<BaseItem> sortCartResult(CartDataResult result) {
        // Returns a new list that holds the same objects, not copies; shops with a null or empty
        // sku list are left out entirely.
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (result == null || result.mShopItems == null) {
            return items;
        }
        for (ShopItemsBean shop : result.mShopItems) {
            if (shop.mSkus == null || shop.mSkus.isEmpty()) {
                continue;
            }
            items.add(shop);
            for (int i = 0; i < shop.mSkus.size(); i++) {
                SkusBean sku = shop.mSkus.get(i);
                // Only the last sku of each shop gets GONE; e.g. three skus get VISIBLE, VISIBLE,
                // GONE, and a single sku gets GONE. sortCartResult does not set mType, so shop
                // rows carry TYPE_SHOP only after handleCartResult has run.
                sku.mLineState = i < shop.mSkus.size() - 1 ? View.VISIBLE : View.GONE;
                items.add(sku);
            }
        }
        return items;
    }

    private static List<SkusBean> getSkus(CartDataResult result) {
        // Flattens the skus of all shops in list order and never returns null, so callers can
        // iterate without a null check.
        List<SkusBean> skus = new ArrayList<SkusBean>();
        if (result != null && result.mShopItems != null) {
            for (ShopItemsBean shop : result.mShopItems) {
                if (shop.mSkus != null) {
                    skus.addAll(shop.mSkus);
                }
            }
        }
        return skus;
    }

    /**
     * The ids of the markup-purchase skus that belong to the promotion.
     */
    public static ArrayList<String> getJiaJiaGouSkuId(CartDataResult result, int promoId) {
        ArrayList<String> ids = new ArrayList<String>();
        // Only markup_purchase skus that have labels qualify; break stops at the first matching
        // label, so a sku is added once even when several of its labels carry the promotion id.
        for (SkusBean sku : getSkus(result)) {
            if (TYPE_MARKUP.equals(sku.mType) && sku.mLabels != null) {
                for (ShopItemsBean.LabelsBean label : sku.mLabels) {
                    if (label.mPromoId == promoId) {
                        ids.add(sku.mId);
                        break;
                    }
                }
            }
        }
        return ids;
    }

    /**
     * A markup-purchase sku goes with its main sku: it counts as checked while that one is.
     */
    public static boolean isJiaJiaGouChecked(CartDataResult result, SkusBean skusBean) {
        if (skusBean == null || !TYPE_MARKUP.equals(skusBean.mType) || TextUtils.isEmpty(skusBean.mFatherId)) {
            return false;
        }
        for (SkusBean sku : getSkus(result)) {
            // The first sku whose id equals the father id decides the answer: a checked pre-sell
            // father still yields false, and a father missing from the cart also yields false.
            if (skusBean.mFatherId.equals(sku.mId)) {
                return !sku.isPreSell && CHECK.equals(sku.mCheck);
            }
        }
        return false;
    }

    public static ArrayList<SkusBean> getPreSellList(CartDataResult result) {
        return getCheckedSkus(result, true);
    }

    public static ArrayList<SkusBean> getNotPreSellList(CartDataResult result) {
        return getCheckedSkus(result, false);
    }

    private static ArrayList<SkusBean> getCheckedSkus(CartDataResult result, boolean preSell) {
        ArrayList<SkusBean> list = new ArrayList<SkusBean>();
        for (SkusBean sku : getSkus(result)) {
            // Both mCheck and isPreSell must match, so getPreSellList keeps checked pre-sell skus,
            // getNotPreSellList keeps checked ordinary skus, and unchecked skus appear in neither.
            if (CHECK.equals(sku.mCheck) && sku.isPreSell == preSell) {
                list.add(sku);
            }
        }
        return list;
    }

    /**
     * The product ids of the checked pre-sell skus, joined by commas.
     */
    public static String getPreSellProductIdList(CartDataResult result) {
        StringBuilder builder = new StringBuilder();
        for (SkusBean sku : getPreSellList(result)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            // Each sku adds its own comma-joined product ids, so skus with products 1,2 and 3 give
            // "1,2,3"; a sku without products adds an empty segment, as in "1,2,".
            builder.append(sku.getProductId());
        }
        return builder.toString();
    }

    /**
     * The products of the checked skus.
     */
    public static ArrayList<Product> getProductList(CartDataResult result) {
        ArrayList<Product> list = new ArrayList<Product>();
        for (SkusBean sku : getSkus(result)) {
            if (CHECK.equals(sku.mCheck) && sku.mProductItemList != null) {
                // Adds the ProductItemListBean objects of each checked sku, typed as their Product
                // base; skus without a product list are skipped.
                list.addAll(sku.mProductItemList);
            }
        }
        return list;
    }

    /**
     * Values of mCheck and mType that the helpers compare against; TYPE_SHOP is assigned by
     * handleCartResult.
     */
    public static final String CHECK = "CHECK";
    public static final String TYPE_SHOP = "shopInfo";
    public static final String TYPE_MARKUP = "markup_purchase";

    /**
     * Shared base of shop rows and sku rows so that both fit in one list; mShopCheckAll and
     * mEditCheckedStatus have no JSONField name, and mShopCheckAll is filled by handleCartResult.
     */
    public static class BaseItem {
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "shopId")
        public String mShopId;
        @JSONField(name = "check")
        public String mCheck;
        public boolean mShopCheckAll;
        public boolean mEditCheckedStatus;
    }

    public static class ShopItemsBean extends BaseItem {
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "shopUrl")
        public String mShopUrl;
        @JSONField(name = "dormenexSelf")
        public boolean mDormenexSelf;
        @JSONField(name = "pickCoupon")
        public boolean pickCoupon;
        @JSONField(name = "skus")
        public List<SkusBean> mSkus;

        /**
         * The first product of the shop that coupons may be used on, or null.
         */
        public String getNotForbidCouponProductId() {
            // Walks the skus and then their products in order and returns the first match's id as
            // text, e.g. 1024 becomes "1024"; returns null when every product forbids coupons or
            // there are no products.
            if (mSkus != null) {
                for (SkusBean sku : mSkus) {
                    if (sku.mProductItemList != null) {
                        for (ProductItemListBean product : sku.mProductItemList) {
                            if (!product.mForbidCoupon) {
                                return String.valueOf(product.mProductId);
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Declared inside ShopItemsBean but used for the labels of each sku; isValidName and
         * isValidTitle are false for null text as well as empty text.
         */
        public static class LabelsBean {
            @JSONField(name = "promoId")
            public int mPromoId;
            @JSONField(name = "type")
            public String mType;
            @JSONField(name = "location")
            public String mLocation;
            @JSONField(name = "name")
            public String mName;
            @JSONField(name = "title")
            public String mTitle;
            @JSONField(name = "btnName")
            public String mBtnName;
            @JSONField(name = "color")
            public String mColor;
            @JSONField(name = "satisfy")
            public boolean mSatisfy;
            @JSONField(name = "join")
            public boolean mJoin;

            public boolean isValidName() {
                return !TextUtils.isEmpty(mName);
            }

            public boolean isValidTitle() {
                return !TextUtils.isEmpty(mTitle);
            }

            public boolean isDownPriceType() {
                return "DOWN_PRICE".equals(mType);
            }
        }
    }

    public static class SkusBean extends BaseItem {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "fatherId")
        public String mFatherId;
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "limitNum")
        public int mLimitNum;
        @JSONField(name = "price")
        public BigDecimal mPrice;
        @JSONField(name = "club")
        public boolean mClub;
        @JSONField(name = "isPreSell")
        public boolean isPreSell;
        @JSONField(name = "btnName")
        public String mBtnName;
        @JSONField(name = "btnType")
        public String mBtnType;
        @JSONField(name = "labels")
        public List<ShopItemsBean.LabelsBean> mLabels;
        @JSONField(name = "productItemList")
        public List<ProductItemListBean> mProductItemList;
        @JSONField(name = "giftList")
        public List<ProductItemListBean> mGiftList;
        /**
         * Not from JSON; holds View.VISIBLE or View.GONE as assigned by sortCartResult, and the
         * default 0 equals View.VISIBLE.
         */
        public int mLineState;

        /**
         * The per-person limit once the sku has reached it, else 0.
         */
        public int getLimitNumber() {
            // E.g. a limit of 5 with 5 or 6 pieces gives 5 and with 4 pieces gives 0; a limit of 0
            // or less always gives 0.
            return mLimitNum > 0 && mNum >= mLimitNum ? mLimitNum : 0;
        }

        /**
         * The product ids of the sku, joined by commas.
         */
        public String getProductId() {
            // Gives an empty string when the product list is null or empty.
            StringBuilder builder = new StringBuilder();
            if (mProductItemList != null) {
                for (ProductItemListBean product : mProductItemList) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(product.mProductId);
                }
            }
            return builder.toString();
        }

        public boolean isLoseEfficacyState() {
            return "LOSE_EFFICACY".equals(mCheck);
        }

        public boolean isTaoZhuangType() {
            return "taozhuang".equals(mType);
        }

        /**
         * Only a plain product can be moved to the favourites.
         */
        public boolean isCanRemoveCollection() {
            return "normal".equals(mType);
        }
    }

    public static class Product {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "selection")
        public boolean mSelection;
        @JSONField(name = "forbidCoupon")
        public boolean mForbidCoupon;
        @JSONField(name = "alert")
        public Alert mAlert;

        /**
         * isOffline, isStockOut, isUnderStock, isSellOut, isNotSell and isConvertOverdue all test
         * this first, so a null alert or an empty code makes each of them false.
         */
        public boolean isAlertEmpty() {
            return mAlert == null || TextUtils.isEmpty(mAlert.mAlertCode);
        }

        public String getAlertInfo() {
            return mAlert == null ? null : mAlert.mAlertInfo;
        }

        public boolean isOffline() {
            return !isAlertEmpty() && mAlert.isOffline();
        }

        public boolean isStockOut() {
            return !isAlertEmpty() && Alert.OUT_OF_STOCK.equals(mAlert.mAlertCode);
        }

        public boolean isUnderStock() {
            return !isAlertEmpty() && Alert.UNDER_STOCK.equals(mAlert.mAlertCode);
        }

        public boolean isSellOut() {
            return !isAlertEmpty() && Alert.SELL_OUT.equals(mAlert.mAlertCode);
        }

        public boolean isNotSell() {
            return !isAlertEmpty() && Alert.NO_SALE.equals(mAlert.mAlertCode);
        }

        public boolean isConvertOverdue() {
            return !isAlertEmpty() && Alert.CONVERT_OVERDUE.equals(mAlert.mAlertCode);
        }

        /**
         * A product can be checked unless it is off the shelf, not for sale or past its exchange date.
         */
        public static boolean isEnableCheck(ProductItemListBean product) {
            // Takes a ProductItemListBean but uses only checks inherited from Product; null gives
            // false, while out-of-stock and under-stock products stay checkable.
            return product != null && !product.isOffline() && !product.isNotSell() && !product.isConvertOverdue();
        }

        /**
         * Joins ids with commas, e.g. 3 and 7 give "3,7"; an empty list gives an empty string, and
         * a null list throws NullPointerException.
         */
        public static String getProductIds(List<Product> products) {
            StringBuilder builder = new StringBuilder();
            for (Product product : products) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(product.mProductId);
            }
            return builder.toString();
        }

        public static String getGiftAlertTitle(List<Product> products) {
            // Same joining as getProductIds, but of product names, separated by the Chinese
            // enumeration comma "、".
            StringBuilder builder = new StringBuilder();
            for (Product product : products) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(product.mProductName);
            }
            return builder.toString();
        }
    }

    public static class ProductItemListBean extends Product {
        @JSONField(name = "originalPrice")
        public double mOriginalPrice;
        public boolean isLargess;
    }

    public static class Alert {
        /**
         * Possible mAlertCode values; the OFFLINE constant holds the code NOT_ON_SALE, which
         * isOffline compares against.
         */
        public static final String OFFLINE = "NOT_ON_SALE";
        public static final String OUT_OF_STOCK = "OUT_OF_STOCK";
        public static final String UNDER_STOCK = "UNDER_STOCK";
        public static final String SELL_OUT = "SELL_OUT";
        public static final String NO_SALE = "NO_SALE";
        public static final String CONVERT_OVERDUE = "CONVERT_OVERDUE";
        public static final String NOT_DELIVERY = "NOT_DELIVERY";

        @JSONField(name = "alertCode")
        public String mAlertCode;
        @JSONField(name = "alertInfo")
        public String mAlertInfo;
        @JSONField(name = "bgColor")
        public String mBgColor;
        @JSONField(name = "canBeSubmit")
        public boolean mCanBeSubmit;

        public boolean isOffline() {
            return OFFLINE.equals(mAlertCode);
        }

        public boolean isNotDelivery() {
            return NOT_DELIVERY.equals(mAlertCode);
        }
    }
}
