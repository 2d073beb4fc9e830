/*
 * Holds the order-confirmation data fastjson reads (address, shops with products, invoice, cash
 * back, coupons, pay type, prices, pre-sell amounts and product prompts) and turns its shops into
 * the rows of one list. handleProductListData walks mProductsList and builds mAllItemList from
 * ShopItem, OrderProduct and TailItem rows, folding a long shop to its first FOLDED_PRODUCT_COUNT
 * products. The fold state lives in the static sSpreadShops, keyed by shop name, so every instance
 * shares it and it outlives rebuilds until release() clears it. TailItem.setTrigger changes that
 * state but not the built list, so the rows must be rebuilt after it. The static has/get pairs
 * read the ProductsTip prompts.
 */
package com.dormenex.api.result;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderPrepareResult {
    /**
     * A shop shows this many products until its tail item is spread.
     */
    private static final int FOLDED_PRODUCT_COUNT = 2;
    /**
     * Names of the shops whose product lists the user has spread; kept across reloads of the page
     * until release().
     */
    private static final Set<String> sSpreadShops = new HashSet<String>();

    @JSONField(name = "addressInfo")
    public AddressInfo mAddressInfo;
    @JSONField(name = "productsList")
    public List<ShopItem> mProductsList;
    @JSONField(name = "transportTypes")
    public List<TransportType> mTransportTypes;
    @JSONField(name = "invKind")
    public int mInvKind;
    @JSONField(name = "invType")
    public int mInvType;
    @JSONField(name = "invMobile")
    public String mInvMobile;
    @JSONField(name = "invoiceTitle")
    public String mInvoiceTitle;
    @JSONField(name = "invoiceType")
    public String mInvoiceType;
    @JSONField(name = "taxpayerId")
    public String mTaxpayerId;
    @JSONField(name = "isSupportElecInv")
    public boolean mIsSupportElecInv;
    @JSONField(name = "toUseCashbackMoney")
    public int mToUseCashbackMoney;
    @JSONField(name = "toUseAllowance")
    public int mToUseAllowance;
    @JSONField(name = "canUseCashBack")
    public boolean mCanUseCashBack;
    @JSONField(name = "canUseAllowance")
    public boolean mCanUseAllowance;
    @JSONField(name = "allCashbackMoney")
    public double mAllCashbackMoney;
    @JSONField(name = "allowanceTitle")
    public String mAllowanceTitle;
    @JSONField(name = "useCouponIds")
    public String mUseCouponIds;
    @JSONField(name = "totalCouponCount")
    public int mTotalCouponCount;
    /**
     * 0 lets coupons be chosen.
     */
    @JSONField(name = "couponsEnable")
    public int mCouponsEnable;
    @JSONField(name = "availableCouponCount")
    public int mAvailableCouponCount;
    @JSONField(name = "useCouponCount")
    public int mUseCouponCount;
    @JSONField(name = "useCouponTotalPrice")
    public String mUseCouponTotalPrice;
    /**
     * 1 online, 2 pay on delivery.
     */
    @JSONField(name = "payType")
    public int mPayType;
    @JSONField(name = "payAftreDelivery")
    public int mPayAftreDelivery;
    @JSONField(name = "payAftreDeliveryShow")
    public int mPayAftreDeliveryShow;
    @JSONField(name = "allProductDormenex")
    public boolean mAllProductDormenex;
    @JSONField(name = "isBuyImmediately")
    public int mIsBuyImmediately;
    @JSONField(name = "giftOrderUsable")
    public boolean mGiftOrderUsable;
    @JSONField(name = "needFaceIdentify")
    public boolean mNeedFaceIdentify;
    @JSONField(name = "identificationType")
    public int mIdentificationType;
    @JSONField(name = "priceInfoList")
    public List<PriceInfo> mPriceInfoList;
    @JSONField(name = "expensesPriceDetailList")
    public List<ExpensesPriceDetail> mExpensesPriceDetailList;
    @JSONField(name = "totalPrice")
    public double mTotalPrice;
    @JSONField(name = "payPrice")
    public double mPayPrice;
    @JSONField(name = "payPaswdErrTimesOutInfo")
    public String mPayPaswdErrTimesOutInfo;
    @JSONField(name = "bindMobil")
    public String mBindMobil;
    @JSONField(name = "hasSetPayPwd")
    public boolean mHasSetPayPwd;
    @JSONField(name = "stopTypeWeather")
    public ProductsTip mStopTypeWeather;
    @JSONField(name = "stopTypeDelivery")
    public ProductsTip mStopTypeDelivery;
    @JSONField(name = "unableProducts")
    public ProductsTip mUnableProducts;
    @JSONField(name = "noStockGifts")
    public ProductsTip mNoStockGifts;
    @JSONField(name = "authentication")
    public ProductsTip mAuthentication;
    @JSONField(name = "freePostTitle")
    public String mFreePostTitle;
    @JSONField(name = "freePostUrl")
    public String mFreePostUrl;

    // 预售
    @JSONField(name = "firstPrice")
    public double firstPrice;
    @JSONField(name = "firstDeduction")
    public double firstDeduction;
    @JSONField(name = "tailPrice")
    public double tailPrice;
    @JSONField(name = "freightPrice")
    public double freightPrice;
    @JSONField(name = "tailStartTime")
    public long tailStartTime;
    @JSONField(name = "tailEndTime")
    public long tailEndTime;
    @JSONField(name = "mobile")
    public String mobile;
    /**
     * mobile with its middle digits hidden, set by the page.
     */
    @JSONField(serialize = false, deserialize = false)
    public String mHideMobile;

    /**
     * Rows built by handleProductListData; it is left out of JSON both ways, so a freshly parsed
     * object has it null until the rows are built.
     */
    @JSONField(serialize = false, deserialize = false)
    private List<BaseItem> mAllItemList;

    public boolean isNeedFaceIdentify() {
        return mNeedFaceIdentify;
    }

    public boolean isCanUseCashBack() {
        return mCanUseCashBack;
    }

    public boolean isCanUseAllowance() {
        return mCanUseAllowance;
    }

    /**
     * Only builds the product rows, so calling it after parsing, or after mProductsList or the
     * fold state changes, refreshes what getAllItemList returns.
     */
    public void handleData() {
        handleProductListData();
    }

    /**
     * Lays the shops out as rows: each shop, its products, and a tail item for a shop with more
     * than FOLDED_PRODUCT_COUNT products, which shows the rest only while it is spread.
     */
    public void handleProductListData() {
        // Builds into a new list and assigns it only at the end, so a list handed out earlier
        // keeps its old rows.
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (mProductsList != null) {
            for (ShopItem shop : mProductsList) {
                // Null shops are dropped; a shop whose products list is null or empty still gets
                // its shop row.
                if (shop == null) {
                    continue;
                }
                items.add(shop);
                int count = shop.mProducts == null ? 0 : shop.mProducts.size();
                // Only a shop with more than FOLDED_PRODUCT_COUNT products gets a tail item, so
                // with 2 a shop of exactly 2 products gets none; the item's count is the shop's
                // full product count, not the number shown.
                TailItem tail = count > FOLDED_PRODUCT_COUNT ? new TailItem(shop.mShopName, count) : null;
                for (int i = 0; i < count; i++) {
                    // With no tail item, or while spread, every product is added, else only the
                    // first FOLDED_PRODUCT_COUNT: 3 products folded give shop, p0, p1, tail, and
                    // spread give shop, p0, p1, p2, tail.
                    if (tail == null || tail.isSpread() || i < FOLDED_PRODUCT_COUNT) {
                        items.add(shop.mProducts.get(i));
                    }
                }
                // The tail item is added whether the shop is spread or folded, so the list always
                // keeps the row that toggles it.
                if (tail != null) {
                    items.add(tail);
                }
            }
        }
        mAllItemList = items;
    }

    /**
     * Builds the rows on the first call only; later calls return the same list until
     * handleProductListData runs again, so changes to mProductsList or to the fold state do not
     * show up by themselves. serialize = false keeps fastjson from writing this getter out.
     */
    @JSONField(serialize = false)
    public List<BaseItem> getAllItemList() {
        if (mAllItemList == null) {
            handleProductListData();
        }
        return mAllItemList;
    }

    /**
     * Flattens each shop's products into a new list on every call, in shop order and ignoring the
     * fold state, so folded products are included.
     */
    @JSONField(serialize = false)
    public List<OrderProduct> getProductList() {
        List<OrderProduct> products = new ArrayList<OrderProduct>();
        if (mProductsList != null) {
            for (ShopItem shop : mProductsList) {
                if (shop != null && shop.mProducts != null) {
                    products.addAll(shop.mProducts);
                }
            }
        }
        return products;
    }

    /**
     * True when order is non-null and has at least one row; it builds the rows if they were never
     * built, and any non-null shop makes the list non-empty even with no products.
     */
    public static boolean isValidWithBaseItemList(OrderPrepareResult order) {
        return order != null && !order.getAllItemList().isEmpty();
    }

    /**
     * Clears the fold state of every shop for every instance, so the next build shows each long
     * shop folded.
     */
    public static void release() {
        sSpreadShops.clear();
    }

    /**
     * One shop with three products, to try the page without a server.
     */
    public static List<ShopItem> getTestOrderProductsGroup() {
        // Three products exceed FOLDED_PRODUCT_COUNT, so this group builds shop, two products and
        // a tail item while folded. OrderProduct here is the nested class, which shadows the
        // top-level one of the same name.
        ShopItem shop = new ShopItem();
        shop.mShopName = "test";
        shop.mSelfShop = true;
        shop.mProducts = new ArrayList<OrderProduct>();
        for (int i = 1; i <= 3; i++) {
            OrderProduct product = new OrderProduct();
            product.mProductId = i;
            product.mName = "test " + i;
            product.mNum = 1;
            shop.mProducts.add(product);
        }
        List<ShopItem> groups = new ArrayList<ShopItem>();
        groups.add(shop);
        return groups;
    }

    /**
     * True only for a tip that exists and lists at least one product; a tip with a title but no
     * products counts as none.
     */
    private static boolean hasProducts(ProductsTip tip) {
        return tip != null && tip.mProducts != null && !tip.mProducts.isEmpty();
    }

    public static boolean hasStopTypeWeatherProducts(OrderPrepareResult order) {
        return order != null && hasProducts(order.mStopTypeWeather);
    }

    /**
     * Expects order and its mStopTypeWeather to be non-null, as hasStopTypeWeatherProducts
     * confirms; the field is read directly, as it is in the next getter.
     */
    public static String getStopTypeWeatherTitle(OrderPrepareResult order) {
        return order.mStopTypeWeather.mTitle;
    }

    public static List<OrderProduct> getStopTypeWeatherProducts(OrderPrepareResult order) {
        return order.mStopTypeWeather.mProducts;
    }

    public static boolean hasStopTypeDeliveryProducts(OrderPrepareResult order) {
        return order != null && hasProducts(order.mStopTypeDelivery);
    }

    /**
     * Like the weather getters, this and the next read mStopTypeDelivery directly, so
     * hasStopTypeDeliveryProducts should come first.
     */
    public static String getStopTypeDeliveryTitle(OrderPrepareResult order) {
        return order.mStopTypeDelivery.mTitle;
    }

    public static List<OrderProduct> getStopTypeDeliveryProducts(OrderPrepareResult order) {
        return order.mStopTypeDelivery.mProducts;
    }

    public static boolean hasUnableProducts(OrderPrepareResult order) {
        return order != null && hasProducts(order.mUnableProducts);
    }

    /**
     * Reads mUnableProducts directly, so order and its tip must be non-null.
     */
    public static String getUnableProductsTitle(OrderPrepareResult order) {
        return order.mUnableProducts.mTitle;
    }

    public static List<OrderProduct> getUnableProducts(OrderPrepareResult order) {
        return order.mUnableProducts.mProducts;
    }

    public static boolean hasNoStockGiftsProducts(OrderPrepareResult order) {
        return order != null && hasProducts(order.mNoStockGifts);
    }

    public static String getNoStockGiftsTitle(OrderPrepareResult order) {
        return order.mNoStockGifts.mTitle;
    }

    /**
     * Unlike the other product getters, this one checks first and gives null when there is no
     * order, no tip or an empty product list.
     */
    public static List<OrderProduct> getNoStockGiftsProducts(OrderPrepareResult order) {
        return hasNoStockGiftsProducts(order) ? order.mNoStockGifts.mProducts : null;
    }

    public static boolean hasAuthenticationProducts(OrderPrepareResult order) {
        return order != null && hasProducts(order.mAuthentication);
    }

    /**
     * The authentication title, products and both button texts all read mAuthentication directly,
     * so it must be non-null.
     */
    public static String getAuthenticationTitle(OrderPrepareResult order) {
        return order.mAuthentication.mTitle;
    }

    public static List<OrderProduct> getAuthenticationProducts(OrderPrepareResult order) {
        return order.mAuthentication.mProducts;
    }

    public static String getAuthenticationCancelBtnTxt(OrderPrepareResult order) {
        return order.mAuthentication.mCancelBtnTxt;
    }

    public static String getAuthenticationConfirmBtnTxt(OrderPrepareResult order) {
        return order.mAuthentication.mConfirmBtnTxt;
    }

    /**
     * True when the order asks whether to add products for free postage.
     */
    public static boolean isExchangeProductDeliveryIncludeTitle(OrderPrepareResult order) {
        // TextUtils.isEmpty makes both a null and an empty title count as no prompt.
        return order != null && !TextUtils.isEmpty(order.mFreePostTitle);
    }

    /**
     * This getter and the next dereference order directly, so call them after
     * isExchangeProductDeliveryIncludeTitle.
     */
    public static String getFreePostTitle(OrderPrepareResult order) {
        return order.mFreePostTitle;
    }

    public static String getmFreePostUrl(OrderPrepareResult order) {
        return order.mFreePostUrl;
    }

    /**
     * The product ids joined with commas, "" for none.
     */
    public static String getProductInsufficientIds(List<OrderProduct> products) {
        // A comma goes before every id but the first, so ids 3, 7 and 12 give "3,7,12" with no
        // trailing comma.
        StringBuilder ids = new StringBuilder();
        if (products != null) {
            for (OrderProduct product : products) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(product.mProductId);
            }
        }
        return ids.toString();
    }

    public static class AddressInfo {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "phoneNumber")
        public String mPhoneNumber;
        @JSONField(name = "address")
        public String mAddress;
        @JSONField(name = "isDefault")
        public int mIsDefault;
        /**
         * Set when the address does not match the delivery region; mUserAddressList then holds
         * the user's addresses that match.
         */
        @JSONField(name = "alertNewAddress")
        public boolean mAlertNewAddress;
        @JSONField(name = "userAddressList")
        public ArrayList<AddressListResultInfo.AddrListItem> mUserAddressList;
    }

    public static class TransportType {
        @JSONField(name = "id")
        public int mId;
    }

    /**
     * Products the order has to tell the user about, with the title of the prompt.
     */
    public static class ProductsTip {
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "products")
        public List<OrderProduct> mProducts;
        @JSONField(name = "cancelBtnTxt")
        public String mCancelBtnTxt;
        @JSONField(name = "confirmBtnTxt")
        public String mConfirmBtnTxt;
    }

    /**
     * A row of the product list: 0 shop, 1 product, 2 tail item.
     */
    public static class BaseItem {
        /**
         * Each subclass constructor sets it, so a shop or product that fastjson builds already has
         * the right row type.
         */
        public int mType;
    }

    /**
     * A shop row; the same object is parsed from productsList and also placed in the row list by
     * handleProductListData.
     */
    public static class ShopItem extends BaseItem {
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "selfShop")
        public boolean mSelfShop;
        @JSONField(name = "products")
        public List<OrderProduct> mProducts;

        public ShopItem() {
            mType = 0;
        }

        public boolean isSlefShop() {
            return mSelfShop;
        }
    }

    /**
     * A product row; inside OrderPrepareResult this nested class shadows the top-level
     * OrderProduct, so every OrderProduct named in this class is this one, with its price as a
     * BigDecimal.
     */
    public static class OrderProduct extends BaseItem {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "price")
        public java.math.BigDecimal mPrice;
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "promoLabel")
        public String mPromoLabel;
        @JSONField(name = "jxLabels")
        public List<String> mJxLabels;
        @JSONField(name = "stateLabel")
        public String mStateLabel;
        @JSONField(name = "titleLabel")
        public String mTitleLabel;
        @JSONField(name = "isDisableCoupon")
        public int mIsDisableCoupon;

        public OrderProduct() {
            mType = 1;
        }
    }

    /**
     * The row that closes a long shop; it keeps only the shop name and the total count, and reads
     * and changes the fold state through sSpreadShops.
     */
    public static class TailItem extends BaseItem {
        private String mShopName;
        private int mCount;

        public TailItem(String shopName, int count) {
            mType = 2;
            // String.valueOf turns a null name into "null", so the set key is never null and shops
            // without a name share one state.
            mShopName = String.valueOf(shopName);
            mCount = count;
        }

        public boolean isSpread() {
            // Reads the static set, so every TailItem for a shop of the same name, in any
            // instance, gives the same answer.
            return sSpreadShops.contains(mShopName);
        }

        /**
         * Set.remove returns true and folds the shop when its name was present; otherwise the name
         * is added and the shop spreads. Call handleProductListData afterwards, since the rows are
         * not rebuilt here.
         */
        public void setTrigger() {
            if (!sSpreadShops.remove(mShopName)) {
                sSpreadShops.add(mShopName);
            }
        }

        public String getDesc() {
            // Gives the fixed 收起 text while spread and the count text otherwise; with mCount 5
            // that is 查看全部5件商品.
            return isSpread() ? "收起" : "查看全部" + mCount + "件商品";
        }
    }

    public static class PriceInfo {
        public static final String TYPE_EXPENSES = "expenses";

        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "price")
        public double mPrice;
    }

    public static class ExpensesPriceDetail {
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "dormenexSelf")
        public boolean mDormenexSelf;
        @JSONField(name = "shopPrice")
        public double mShopPrice;
        @JSONField(name = "productIconList")
        public List<String> mProductIconList;
    }
}
