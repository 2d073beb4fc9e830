/*
 * Flattens the store-grouped cart response into typed rows for one list, and answers questions
 * about that list. getShopRows fixes the row order for one store, and handleCartResult,
 * sortCartResult, getJiaJiaGouSkuId and getShopCartItems all walk that same order. Each row type
 * sets mType in an instance initializer, so parsed objects already say which row they are. Lookups
 * and edit-mode grouping read mDepartmentId on each row, which handleCartResult copies down from
 * its store. sortCartResult also refills the static promoItems, which promoCartProductsListResult
 * returns, so that list reflects only the latest sort.
 */
package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartO2oDataResult {

    @JSONField(name = "shopItems")
    public List<ShopItems> mShopItems;

    /**
     * Static, so every caller shares one list. sortCartResult assigns a new list rather than
     * clearing this one, so a list that promoCartProductsListResult returned earlier keeps its old
     * contents.
     */
    private static List<BaseItem> promoItems = new ArrayList<BaseItem>();

    /**
     * Gives every row its store; returns how many pieces the cart holds.
     */
    public static int handleCartResult(CartO2oDataResult result) {
        int count = 0;
        // A null result or a missing shopItems array gives 0 and stamps nothing.
        if (result == null || result.mShopItems == null) {
            return count;
        }
        for (ShopItems shop : result.mShopItems) {
            for (BaseItem item : getShopRows(shop)) {
                // Rows that came without a departmentId key get their store's id here, and
                // getShopItem and getEditCheckedItemIds rely on it. The row objects themselves are
                // changed, so the stamp persists for later calls.
                item.mDepartmentId = shop.mDepartmentId;
                // Only cart items and groups add their count; gifts, change-buy products and group
                // products do not. For example, a promotion item with count 2, a plain item with
                // count 3 and a group with count 1 give 6.
                if (item instanceof ShopItems.CartItem) {
                    count += ((ShopItems.CartItem) item).mCount;
                } else if (item instanceof GroupItem) {
                    count += ((GroupItem) item).mCount;
                }
            }
        }
        return count;
    }

    /**
     * The rows of a store below its header: each promotion with its items, gifts and change-buy
     * products, the items without promotion, then each group with its products and tail.
     */
    private static List<BaseItem> getShopRows(ShopItems shop) {
        List<BaseItem> rows = new ArrayList<BaseItem>();
        // The header row is added only when the store has at least one promotion. It is a fresh
        // CartPromoVO, so its promoId is 0, its lists are null, and only mPromoSize is set.
        if (shop.mPromoList != null && !shop.mPromoList.isEmpty()) {
            ShopItems.CartPromoVO head = new ShopItems.CartPromoVO();
            head.mType = "Promo_head";
            head.mPromoSize = shop.mPromoList.size();
            rows.add(head);
            for (ShopItems.CartPromoVO promo : shop.mPromoList) {
                // Compares by identity with the last list element, so the flag is recomputed on
                // every walk. For a list of three promotions, only the third one gets true.
                promo.isLastPromoV = promo == shop.mPromoList.get(shop.mPromoList.size() - 1);
                rows.add(promo);
                // The promotion's own cart items follow its row. The gift header then its gifts
                // come next, and after them the change-buy title and its products.
                addAll(rows, promo.mCartItems);
                if (promo.mGiftItem != null) {
                    rows.add(promo.mGiftItem);
                    addAll(rows, promo.mGiftItem.mGifts);
                }
                if (promo.mChangeBuyGroup != null) {
                    rows.add(promo.mChangeBuyGroup);
                    addAll(rows, promo.mChangeBuyGroup.mProducts);
                }
            }
        }
        // Items outside any promotion come after every promotion block.
        addAll(rows, shop.mCartItems);
        if (shop.mGroupList != null) {
            // Each group contributes its title row, its products, its gift products and then its
            // group_tail row when one is present.
            for (GroupItem group : shop.mGroupList) {
                rows.add(group);
                addAll(rows, group.mProducts);
                addAll(rows, group.mGiftProducts);
                if (group.mTail != null) {
                    rows.add(group.mTail);
                }
            }
        }
        return rows;
    }

    /**
     * A missing JSON array is null here, so it is skipped instead of making addAll throw.
     */
    private static void addAll(List<BaseItem> rows, List<? extends BaseItem> items) {
        if (items != null) {
            rows.addAll(items);
        }
    }

    /**
     * The rows of the cart list. Mode 2, the store's cart dialog, shows no tail rows.
     */
    public static List<BaseItem> sortCartResult(CartO2oDataResult result, int mode) {
        List<BaseItem> items = new ArrayList<BaseItem>();
        // Reset before the null check, so even a null result empties what
        // promoCartProductsListResult returns.
        promoItems = new ArrayList<BaseItem>();
        if (result == null || result.mShopItems == null) {
            return items;
        }
        for (ShopItems shop : result.mShopItems) {
            List<BaseItem> rows = getShopRows(shop);
            // A store whose lists are all null or empty gets no header and no tail row, and
            // vanishes from the list.
            if (rows.isEmpty()) {
                continue;
            }
            // The ShopItems object itself serves as the store header row, ahead of its rows.
            items.add(shop);
            items.addAll(rows);
            // Collects each promotion and its cart items, but not the synthetic Promo_head row,
            // gifts or change-buy rows.
            if (shop.mPromoList != null) {
                for (ShopItems.CartPromoVO promo : shop.mPromoList) {
                    promoItems.add(promo);
                    addAll(promoItems, promo.mCartItems);
                }
            }
            // Any mode other than 2 ends each store with a new TailItems. The tail is not part of
            // getShopRows, so handleCartResult never stamps it, and its department id is copied
            // here.
            if (mode != 2) {
                TailItems tail = new TailItems();
                tail.mDepartmentId = shop.mDepartmentId;
                tail.mTotalPrice = shop.mTotalPrice;
                tail.mPreventToast = shop.mPreventToast;
                // An empty or null mPreventToast enables the tail, and any text there disables it.
                tail.mEnable = TextUtils.isEmpty(shop.mPreventToast);
                items.add(tail);
            }
        }
        return items;
    }

    /**
     * The ids of the change-buy products of the promotion.
     */
    public static ArrayList<String> getJiaJiaGouSkuId(CartO2oDataResult result, int promoId) {
        // Returns an empty list for a null result or when no product matches. Matching uses each
        // ChangeBuyProduct's own parsed mPromoId, not its promotion's promoId, and ids in several
        // stores are all kept, duplicates included.
        ArrayList<String> ids = new ArrayList<String>();
        if (result != null && result.mShopItems != null) {
            for (ShopItems shop : result.mShopItems) {
                for (BaseItem item : getShopRows(shop)) {
                    if (item instanceof ChangeBuyProduct && ((ChangeBuyProduct) item).mPromoId == promoId) {
                        ids.add(String.valueOf(((ChangeBuyProduct) item).mProductId));
                    }
                }
            }
        }
        return ids;
    }

    /**
     * The promotions and their items of the cart last sorted.
     */
    public static List<BaseItem> promoCartProductsListResult() {
        // Returns the field's current list itself, not a copy.
        return promoItems;
    }

    /**
     * Returns the first ShopItems row whose id matches, and null for a null list or no match.
     * TextUtils.equals also counts two null ids as equal.
     */
    private static ShopItems findShop(List<BaseItem> items, String departmentId) {
        if (items != null) {
            for (BaseItem item : items) {
                if (item instanceof ShopItems && TextUtils.equals(item.mDepartmentId, departmentId)) {
                    return (ShopItems) item;
                }
            }
        }
        return null;
    }

    public static BigDecimal getDepartmentOrderPrice(List<BaseItem> items, int departmentId) {
        // The int id is turned into a String before matching. When no store is found, the int 0 is
        // widened to 0.0 in the conditional, so the result is BigDecimal.valueOf(0.0), which is
        // 0.0. A total of 12.5 gives BigDecimal 12.5, because valueOf goes through
        // Double.toString.
        ShopItems shop = findShop(items, String.valueOf(departmentId));
        return BigDecimal.valueOf(shop == null ? 0 : shop.mTotalPrice);
    }

    public static String getDepartmentPreventToast(List<BaseItem> items, int departmentId) {
        ShopItems shop = findShop(items, String.valueOf(departmentId));
        // Null both when the store is absent and when it has no toast.
        return shop == null ? null : shop.mPreventToast;
    }

    public static ShopItems getShopItem(BaseItem item, List<BaseItem> items) {
        // Finds the header of the row's store through the row's mDepartmentId, so rows not stamped
        // by handleCartResult may give null.
        return item == null ? null : findShop(items, item.mDepartmentId);
    }

    /**
     * The items and groups of a store, the rows that can be checked.
     */
    public static List<BaseItem> getShopCartItems(ShopItems shop) {
        // Keeps getShopRows order: promotion items first, then plain items, then groups. A null
        // shop gives an empty list.
        List<BaseItem> list = new ArrayList<BaseItem>();
        if (shop != null) {
            for (BaseItem item : getShopRows(shop)) {
                if (item instanceof ShopItems.CartItem || item instanceof GroupItem) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * True when at least one item or group is checked for checkout.
     */
    public static boolean checkEmpty(List<BaseItem> items) {
        if (items != null) {
            for (BaseItem item : items) {
                // && binds tighter than ||, so each type is tested only with its own checkout
                // flag. The edit-mode flag is not read here.
                if (item instanceof ShopItems.CartItem && ((ShopItems.CartItem) item).mChecked
                        || item instanceof GroupItem && ((GroupItem) item).mChecked) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<DeleteProductBean> getDeleteProductList(List<BaseItem> items) {
        ArrayList<DeleteProductBean> list = new ArrayList<DeleteProductBean>();
        // One bean per store, in the order stores first appear in items. Each bean keeps the list
        // held in the map.
        for (Map.Entry<String, List<String>> entry : getEditCheckedItemIds(items).entrySet()) {
            DeleteProductBean bean = new DeleteProductBean();
            bean.mOptDepartmentId = entry.getKey();
            bean.mItemIds = entry.getValue();
            list.add(bean);
        }
        return list;
    }

    public static ArrayList<CollectionProductBean> getCollectionProductList(List<BaseItem> items) {
        ArrayList<CollectionProductBean> list = new ArrayList<CollectionProductBean>();
        // Uses the same grouping as getDeleteProductList, so both request types always list the
        // same ids.
        for (Map.Entry<String, List<String>> entry : getEditCheckedItemIds(items).entrySet()) {
            CollectionProductBean bean = new CollectionProductBean();
            bean.mOptDepartmentId = entry.getKey();
            bean.mItemIds = entry.getValue();
            list.add(bean);
        }
        return list;
    }

    /**
     * The ids of the items and groups checked in edit mode, by store.
     */
    private static Map<String, List<String>> getEditCheckedItemIds(List<BaseItem> items) {
        // LinkedHashMap keeps stores in first-seen order.
        Map<String, List<String>> ids = new LinkedHashMap<String, List<String>>();
        if (items != null) {
            for (BaseItem item : items) {
                String itemId = null;
                // Only cart items and groups carry an item id. Any other row, or one whose id is
                // null, is skipped even when it is edit-checked.
                if (item instanceof ShopItems.CartItem) {
                    itemId = ((ShopItems.CartItem) item).mItemId;
                } else if (item instanceof GroupItem) {
                    itemId = ((GroupItem) item).mItemId;
                }
                if (itemId != null && item.mEditCheckedStatus) {
                    // The key is the row's stamped department id, and a null id is a valid key
                    // too. For example, checked items a and b in store 5 and c in store 7 give {5:
                    // [a, b], 7: [c]}.
                    if (!ids.containsKey(item.mDepartmentId)) {
                        ids.put(item.mDepartmentId, new ArrayList<String>());
                    }
                    ids.get(item.mDepartmentId).add(itemId);
                }
            }
        }
        return ids;
    }

    /**
     * Base of every row, so one List<BaseItem> can hold all row types in display order.
     */
    public static class BaseItem {
        /**
         * shopInfo, Promo_head, Promo_item, normal, gift_info, gift, change_buy_title, change_buy_product,
         * group_title, group_product, group_gift_product, group_tail or Tail; set by each row type.
         */
        public String mType;
        @JSONField(name = "departmentId")
        public String mDepartmentId;
        /**
         * The edit-mode selection, which getEditCheckedItemIds reads. It is kept apart from the
         * mChecked checkout flags that checkEmpty reads.
         */
        public boolean mEditCheckedStatus;
    }

    public static class ShopItems extends BaseItem {
        {
            // An instance initializer runs on every construction, including fastjson's, so parsed
            // objects carry their mType before any field is set.
            mType = "shopInfo";
        }

        @JSONField(name = "departmentName")
        public String mDepartmentName;
        @JSONField(name = "shopChecked")
        public boolean mShopChecked;
        /**
         * Read by getDepartmentOrderPrice and copied into the store's TailItems.
         */
        @JSONField(name = "totalPrice")
        public double mTotalPrice;
        @JSONField(name = "totalNum")
        public int mTotalNum;
        /**
         * Any text here disables that store's tail row.
         */
        @JSONField(name = "preventToast")
        public String mPreventToast;
        @JSONField(name = "promoList")
        public List<CartPromoVO> mPromoList;
        @JSONField(name = "cartItems")
        public List<CartItem> mCartItems;
        @JSONField(name = "groupList")
        public List<GroupItem> mGroupList;

        /**
         * Used both for each parsed promotion row and for the synthetic Promo_head row, which
         * overwrites mType.
         */
        public static class CartPromoVO extends BaseItem {
            {
                mType = "Promo_item";
            }

            @JSONField(name = "promoId")
            public int promoId;
            @JSONField(name = "promoName")
            public String promoName;
            @JSONField(name = "promoTypeName")
            public String promoTypeName;
            @JSONField(name = "cartItems")
            public List<CartItem> mCartItems;
            @JSONField(name = "giftItem")
            public GiftItem mGiftItem;
            @JSONField(name = "changeBuyGroup")
            public ChangeBuyPriceGroup mChangeBuyGroup;
            /**
             * Neither field is annotated. getShopRows sets mPromoSize only on the head row and
             * isLastPromoV only on promotion rows.
             */
            public int mPromoSize;
            public boolean isLastPromoV;
        }

        public static class CartItem extends BaseItem {
            {
                mType = "normal";
            }

            @JSONField(name = "itemId")
            public String mItemId;
            @JSONField(name = "count")
            public int mCount;
            @JSONField(name = "limitNum")
            public int mLimitNum;
            @JSONField(name = "salePrice")
            public double mSalePrice;
            @JSONField(name = "inventory")
            public int mInventory;
            @JSONField(name = "saleable")
            public boolean mSaleable;
            @JSONField(name = "checked")
            public boolean mChecked;
            @JSONField(name = "products")
            public List<Product> mProducts;

            /**
             * The most that may be bought, or 0 for no limit.
             */
            public int getLimitNumber() {
                return mLimitNum;
            }

            /**
             * Any nonzero inventory passes, a negative one included, but only while the item is
             * saleable.
             */
            public boolean isValidState() {
                return mSaleable && mInventory != 0;
            }
        }

        /**
         * Not a BaseItem, so it never becomes a row of its own; it stays nested in its CartItem.
         */
        public static class Product {
            @JSONField(name = "productId")
            public int mProductId;
            @JSONField(name = "productName")
            public String mProductName;
            @JSONField(name = "imageUrl")
            public String mImageUrl;
            @JSONField(name = "alert")
            public String mAlert;
        }
    }

    public static class ShopItemsBean {
        @JSONField(name = "shopName")
        public String mShopName;
        @JSONField(name = "shopUrl")
        public String mShopUrl;

        public static class LabelsBean {
            @JSONField(name = "promoId")
            public int mPromoId;
            @JSONField(name = "type")
            public String mType;
        }
    }

    /**
     * Built only by sortCartResult, never parsed, and it holds the store's total and toast at sort
     * time.
     */
    public static class TailItems extends BaseItem {
        {
            mType = "Tail";
        }

        public double mTotalPrice;
        public String mPreventToast;
        public boolean mEnable;
    }

    /**
     * Header row that getShopRows places before its gifts, inside its promotion's block.
     */
    public static class GiftItem extends BaseItem {
        {
            mType = "gift_info";
        }

        @JSONField(name = "promoId")
        public int mPromoId;
        @JSONField(name = "promoName")
        public String mPromoName;
        @JSONField(name = "titleDesc")
        public String mTitleDesc;
        @JSONField(name = "gifts")
        public List<Gift> mGifts;
    }

    public static class Gift extends BaseItem {
        {
            mType = "gift";
        }

        @JSONField(name = "promoId")
        public int mPromoId;
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "count")
        public int mCount;
        @JSONField(name = "price")
        public double price;
        @JSONField(name = "memberPrice")
        public double memberPrice;
        @JSONField(name = "soldOut")
        public boolean mSoldOut;
    }

    /**
     * Title row that getShopRows places before its change-buy products.
     */
    public static class ChangeBuyPriceGroup extends BaseItem {
        {
            mType = "change_buy_title";
        }

        @JSONField(name = "promoId")
        public int mPromoId;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "titleDesc")
        public String mTitleDesc;
        @JSONField(name = "products")
        public List<ChangeBuyProduct> mProducts;
    }

    public static class ChangeBuyProduct extends BaseItem {
        {
            mType = "change_buy_product";
        }

        @JSONField(name = "promoId")
        public int mPromoId;
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "step")
        public int mStep;
        @JSONField(name = "count")
        public int mCount;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "memberPrice")
        public double mMemberPrice;
        @JSONField(name = "soldOut")
        public boolean mSoldOut;
    }

    /**
     * Counts toward handleCartResult, can be checked for checkout, and carries an item id for
     * edit-mode delete and collection.
     */
    public static class GroupItem extends BaseItem {
        {
            mType = "group_title";
        }

        @JSONField(name = "itemId")
        public String mItemId;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "count")
        public int mCount;
        @JSONField(name = "checked")
        public boolean mChecked;
        @JSONField(name = "products")
        public List<GroupProduct> mProducts;
        @JSONField(name = "giftProducts")
        public List<GiftCollectionProduct> mGiftProducts;
        /**
         * Added as the group's last row. This is separate from the store-level TailItems.
         */
        @JSONField(name = "tail")
        public GroupTailItem mTail;
    }

    public static class GroupProduct extends BaseItem {
        {
            mType = "group_product";
        }

        @JSONField(name = "itemId")
        public String mItemId;
        @JSONField(name = "productId")
        public String mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "unitCount")
        public int mUnitCount;
    }

    public static class GiftCollectionProduct extends BaseItem {
        {
            mType = "group_gift_product";
        }

        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "price")
        public double price;
    }

    public static class GroupTailItem extends BaseItem {
        {
            mType = "group_tail";
        }

        @JSONField(name = "itemId")
        public String mItemId;
        @JSONField(name = "salePrice")
        public double mSalePrice;
        @JSONField(name = "count")
        public int mCount;
    }

    /**
     * Built by getDeleteProductList with one bean per store.
     */
    public static class DeleteProductBean {
        public String mOptDepartmentId;
        public List<String> mItemIds;
    }

    /**
     * Built by getCollectionProductList from the same grouping as DeleteProductBean.
     */
    public static class CollectionProductBean {
        public String mOptDepartmentId;
        public List<String> mItemIds;
    }

    public static class SkusBean {
    }
}
