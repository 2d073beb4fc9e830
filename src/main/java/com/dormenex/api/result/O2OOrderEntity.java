/*
 * Holds the order-confirmation response that fastjson fills through the @JSONField keys: default
 * address, coupons, cart, postage and pay prices, shop info, delivery mode and real-name
 * verification status. isNeedVerify and getVerifyType compare mRealPersonVerifyStatus against the
 * string constants declared here. handleOrderConfirmData flattens the nested Cart into one ordered
 * list of BasePro rows, writing a VIEW_* value into each row's mType as it goes. The cart's
 * objects are therefore changed in place, and the same instances appear in the returned list. In
 * test mode it first fills an empty group list with random groups before flattening.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.util.RandomData;
import com.dormenex.client.widget.ToastHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class O2OOrderEntity implements Serializable {
    public static final int TYPE_DISTRIBUTION_ONLY = 1;  //只支持配送
    public static final int TYPE_SELFPICK_ONLY = 2;    //只支持自提
    public static final int TYPE_SUPPORT_BOTH = 3;    //支持自提配送

    public static final String NOT = "NOT";   // 无需验证
    public static final String UNAUTHORIZED = "UNAUTHORIZED";   //未认证
    public static final String REALNAME = "REALNAME";//  已通过实名认证
    public static final String VERIFICATIONFAIL = "VERIFICATIONFAIL";//  实名认证未通过
    public static final String UNLOGIN = "UNLOGIN";

    @JSONField(name = "defaultAddress")
    public O2OAddressEntity.AddressItem mDefaultAddress;

    @JSONField(name = "coupons")
    public ArrayList<O2OOrderCouponEntity> mCoupons;

    @JSONField(name = "cart")
    public Cart mCart;

    @JSONField(name = "postage")
    public BigDecimal mPostage;

    /**
     * Bound to the JSON key "mFreePostagePrice", which differs from both the field name and the
     * plain camel-case keys of the neighbouring fields.
     */
    @JSONField(name = "mFreePostagePrice")
    public BigDecimal freePostagePrice;

    @JSONField(name = "shopInfo")
    public ShopInfoVO mShopInfoVO;

    @JSONField(name = "payPrice")
    public BigDecimal mPayPrice;

    @JSONField(name = "selfPickPayPrice")
    public BigDecimal   mSelfPickPayPrice;

    @JSONField(name = "businessHours")
    public String mBusinessHours;

    @JSONField(name = "deliveryMode")
    public int mDeliveryMode;   //配送模式

    @JSONField(name = "distributionRange")
    public int mDistributionRange;//配送范围

    @JSONField(name = "realPersonVerifyStatus")
    public String mRealPersonVerifyStatus;//是否需要身份验证

    /**
     * True only when the status is UNAUTHORIZED, REALNAME or VERIFICATIONFAIL; NOT, UNLOGIN, null
     * or any other string gives false, because each equals call is made on a constant and so
     * tolerates null.
     */
    public boolean isNeedVerify() {
        return !NOT.equals(mRealPersonVerifyStatus)
                && (UNAUTHORIZED.equals(mRealPersonVerifyStatus) || REALNAME.equals(
                mRealPersonVerifyStatus) || VERIFICATIONFAIL
                .equals(mRealPersonVerifyStatus));
    }

    /**
     * 获取验证的状态(0   1 2)
     */
    public int getVerifyType(){
        // Starts at -1 and keeps it for any status other than the three checked below, e.g. NOT,
        // UNLOGIN or null; REALNAME, for example, yields 1.
        int type = -1;
        if (UNAUTHORIZED.equals(mRealPersonVerifyStatus)) {
            type = 0;
        } else if (REALNAME.equals(mRealPersonVerifyStatus)) {
            type = 1;
        } else if (VERIFICATIONFAIL.equals(mRealPersonVerifyStatus)) {
            type = 2;
        }else{
            // Every unrecognised status, null included, shows this toast on each call, so a caller
            // that gets true from isNeedVerify first never reaches it.
            ToastHelper.showText("realPersonVerifyStatus type error");
        }
        return type;
    }

    /**
     * Builds the rows in three sections: every Item tagged VIEW_TYPE_NORMAL; then, for each group
     * with products, the GroupItem as a title row, its products, and a new tail row; then a gift
     * section. For 2 items, one group with 3 products and 2 gift products, and one promotion with
     * gifts, the list holds 2 + (1 + 3 + 1) + (1 + 2 + 1) = 11 rows.
     */
    public static ArrayList<BasePro> handleOrderConfirmData(
            O2OOrderEntity cartList) {
        // In test mode a null or empty group list is replaced with randomly generated groups, each
        // given four GroupProducts and a GiftCollection of four gift products.
        if(EnvironmentConfig.testMode) {
            if (cartList.mCart.mGroupItems == null || cartList.mCart.mGroupItems.isEmpty()) {
                cartList.mCart.mGroupItems = new ArrayList<>();
                // The bound calls RandomData.randomInt again on every pass, so the number of
                // groups is settled while the loop runs rather than once up front.
                for (int i = 0; i < RandomData.randomInt(1) + 2; i++) {
                    GroupItem groupItem = new GroupItem();
                    groupItem.mCount = RandomData.randomInt(1);
                    groupItem.mSalePrice = RandomData.randomDouble();
                    groupItem.mTitle = RandomData.randomString() + " title";
                    groupItem.mGroupProducts = new ArrayList<>();
                    for (int j = 0; j < 4; j++) {
                        GroupProduct product = new GroupProduct();
                        product
                                .mImageUrl =
                                "http://img.shop.example/2017/0306/d5cbda59bdcc4e87bb505181309c68385.jpg";
                        product.mProductName = RandomData.randomString();
                        product.mUnitCount = RandomData.randomInt(1);
                        groupItem.mGroupProducts.add(product);
                    }
                    groupItem.mGiftCollection = new GiftCollection();
                    groupItem.mGiftCollection.mGiftCollectionProduct = new ArrayList<>();
                    for (int j = 0; j < 4; j++) {
                        GiftCollectionProduct product = new GiftCollectionProduct();
                        product
                                .imageUrl =
                                "http://img.shop.example/2017/0306/d5cbda59bdcc4e87bb505181309c68385.jpg";
                        product.mProductName = RandomData.randomString();
                        product.mNum = RandomData.randomInt(1);
                        groupItem.mGiftCollection.mGiftCollectionProduct.add(product);
                    }
                    cartList.mCart.mGroupItems.add(groupItem);
                }
            }
        }
        ArrayList<BasePro> result = new ArrayList<>();
        // Once past the test-mode block, a null entity or a missing cart ends here with an empty
        // list.
        if (cartList == null || cartList.mCart == null) {
            return result;
        }
        // Normal items come first, and each is retagged VIEW_TYPE_NORMAL whatever mType it held
        // before.
        if (cartList.mCart.items != null && !cartList.mCart.items.isEmpty()) {
            for (Item item : cartList.mCart.items) {
                item.mType = BasePro.VIEW_TYPE_NORMAL;
            }
            result.addAll(cartList.mCart.items);
        }
        if (cartList.mCart.mGroupItems != null && !cartList.mCart.mGroupItems.isEmpty()) {
            for (GroupItem groupItem : cartList.mCart.mGroupItems) {
                // A group with no products gets no title or tail row at all, though its gift
                // products are still gathered in the gift section below.
                if (groupItem.mGroupProducts == null || groupItem.mGroupProducts.isEmpty()) {
                    continue;
                }
                // The GroupItem itself serves as the title row, so it is tagged and added before
                // its products.
                groupItem.mType = BasePro.VIEW_GROUP_TITLE;
                result.add(groupItem);
                for (GroupProduct product : groupItem.mGroupProducts) {
                    product.mType = BasePro.VIEW_GROUP_PRODUCT;
                }
                result.addAll(groupItem.mGroupProducts);

                // The tail row is a fresh object that copies only mType and the group's double
                // mSalePrice, so its mSalePriceName, mPromoId, mItemId and mCount keep their
                // defaults.
                GroupTailItem tailItem = new GroupTailItem();
                tailItem.mType = BasePro.VIEW_GROUP_TAIL;
                tailItem.mSalePrice = groupItem.mSalePrice;
                result.add(tailItem);
            }
        }
        // Because && binds tighter than ||, the gift section is attempted when either the group
        // list or the giftCollections list is non-empty.
        if (cartList.mCart.mGroupItems != null && !cartList.mCart.mGroupItems.isEmpty()
                || cartList.mCart.giftCollections != null && !cartList.mCart.giftCollections
                .isEmpty()) {
            // Gift rows are gathered in order: all group gift products first, then the promotions.
            ArrayList<BasePro> allGits = new ArrayList<>();
            if (cartList.mCart.mGroupItems != null) {
                for (GroupItem groupItem : cartList.mCart.mGroupItems) {
                    // Groups skipped above for having no products still contribute their gift
                    // products here.
                    if (groupItem.mGiftCollection == null || groupItem.mGiftCollection.mGiftCollectionProduct == null
                            || groupItem.mGiftCollection.mGiftCollectionProduct.isEmpty()) {
                        continue;
                    }
                    for (GiftCollectionProduct product : groupItem.mGiftCollection.mGiftCollectionProduct) {
                        product.mType = BasePro.VIEW_GROUP_GIT_PRODUCT;
                    }
                    allGits.addAll(groupItem.mGiftCollection.mGiftCollectionProduct);
                }
            }


            // Each GiftPromotion becomes a single VIEW_GIT_PRODUCT row carrying its whole gifts
            // list; null promotions and those without gifts are dropped.
            if(cartList.mCart.giftCollections != null)
                for (GiftPromotion giftPromotion : cartList.mCart.giftCollections) {
                    if (giftPromotion == null || giftPromotion.gifts == null || giftPromotion.gifts.isEmpty()) {
                        continue;
                    }
                    giftPromotion.mType = BasePro.VIEW_GIT_PRODUCT;
                    allGits.add(giftPromotion);
                }


            // The header is added only when at least one gift row was collected, so a gift section
            // with nothing in it adds no rows.
            if (allGits.size() > 0) {

                // An empty GiftCollection is created solely as the VIEW_GROUP_GIT_TITLE header and
                // put at index 0, ahead of all gift rows.
                GiftCollection iii = new GiftCollection();
                iii.mType = BasePro.VIEW_GROUP_GIT_TITLE;
                allGits.add(0, iii);
                result.addAll(allGits);
            }
        }
        return result;
    }

    /**
     * A plain cart line that handleOrderConfirmData always tags VIEW_TYPE_NORMAL; its price is a
     * BigDecimal, unlike the double used by GroupItem.
     */
    public static class Item extends BasePro implements Serializable {
        @JSONField(name = "itemId")
        public String itemId;
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "salePrice")
        public BigDecimal salePrice;
        @JSONField(name = "saleable")
        public boolean saleable;
        @JSONField(name = "checked")
        public boolean checked;
        @JSONField(name = "products")
        public List<Products> products;
        @JSONField(name = "inventory")
        public int inventory;
        @JSONField(name = "onPromo")
        public boolean onPromo;
    }

    /**
     * One gift inside a GiftPromotion; it does not extend BasePro, so it never becomes a row by
     * itself and reaches the list only inside its promotion.
     */
    public static class GiftItem implements Serializable {
        @JSONField(name = "checked")
        public boolean checked;
        @JSONField(name = "productName")
        public String productName;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "imageUrl")
        public String imageUrl;
        @JSONField(name = "soldOut")
        public boolean soldOut;
    }

    /**
     * Becomes one VIEW_GIT_PRODUCT row in the flattened list, but only when gifts is non-empty.
     */
    public static class GiftPromotion extends BasePro implements Serializable {
        @JSONField(name = "promoId")
        public long promoId;
        @JSONField(name = "promoName")
        public String promoName;
        @JSONField(name = "gifts")
        public List<GiftItem> gifts;
    }

    /**
     * Holds the three sources that handleOrderConfirmData flattens, items, groupItems and
     * giftCollections; a null or empty list just contributes no rows.
     */
    public static class Cart implements Serializable {
        @JSONField(name = "items")
        public List<Item> items;
        @JSONField(name = "departmentId")
        public long departmentId;
        @JSONField(name = "departmentName")
        public String departmentName;
        @JSONField(name = "totalPrice")
        public BigDecimal totalPrice;
        @JSONField(name = "savePrice")
        public BigDecimal savePrice;
        @JSONField(name = "preventToast")
        public String preventToast;
        @JSONField(name = "giftCollections")
        public List<GiftPromotion> giftCollections;

        @JSONField(name = "groupItems")
        public List<GroupItem> mGroupItems;

        @Deprecated
        @JSONField(name = "selfPickOnly")
        public boolean mSelfPickOnly;   //是否只支持自提
    }

    /**
     * A bundle line, flattened as a title row, then its products, then a GroupTailItem holding
     * mSalePrice, with its gift products moved into the shared gift section.
     */
    public static class GroupItem extends BasePro {
        @JSONField(name = "promoId")
        public int mPromoId;
        @JSONField(name = "itemId")
        public String mItemId;

        @JSONField(name = "title")
        public String mTitle;

        @JSONField(name = "count")
        public int mCount;

        @JSONField(name = "salePrice")
        public double mSalePrice;

        @JSONField(name = "salePriceName")
        public String mSalePriceName;

        @JSONField(name = "onPromo")
        public boolean mOnPromo;


        @JSONField(name = "saleable")
        public boolean mSaleable;


        @JSONField(name = "checked")
        public boolean mChecked;


        @JSONField(name = "products")
        public List<GroupProduct> mGroupProducts;

        @JSONField(name = "group")
        public boolean mGroup;//是否是组合购

        @JSONField(name = "giftCollection")
        public GiftCollection mGiftCollection;

    }

    /**
     * Holds a group's gift products; handleOrderConfirmData also creates an empty instance only to
     * act as the gift-section header row.
     */
    public static class GiftCollection extends BasePro {
        @JSONField(name = "promoId")
        public int mPromoId;

        @JSONField(name = "promoName")
        public String mPromoName;

        @JSONField(name = "gifts")
        public List<GiftCollectionProduct> mGiftCollectionProduct;
    }

    /**
     * A gift product belonging to a group, tagged VIEW_GROUP_GIT_PRODUCT when flattened and listed
     * before any promotion rows.
     */
    public static class GiftCollectionProduct extends BasePro {
        @JSONField(name = "checked")
        public boolean mChecked;
        public int mPromoId;

        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "productName")
        public String mProductName;

        @JSONField(name = "count")
        public int mNum;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        public boolean isFirstGift;
    }

    /**
     * One product inside a group, tagged VIEW_GROUP_PRODUCT and placed between its group's title
     * row and tail row.
     */
    public static class GroupProduct extends BasePro {
        @JSONField(name = "productId")
        public int mProductId;

        @JSONField(name = "promoId")
        public int mPromoId;

        @JSONField(name = "unitCount")
        public int mUnitCount;

        @JSONField(name = "productName")
        public String mProductName;

        @JSONField(name = "imageUrl")
        public String mImageUrl;

        @JSONField(name = "authorized")
        public boolean mAuthorized;
    }

    /**
     * Closing row of a group; in this file it is only built by handleOrderConfirmData, which fills
     * mType and mSalePrice.
     */
    public static class GroupTailItem extends BasePro {
        @JSONField(name = "salePrice")
        public double mSalePrice;

        @JSONField(name = "salePriceName")
        public String mSalePriceName;

        @JSONField(name = "promoId")
        public int mPromoId;

        public  String mItemId;
        public int mCount;
    }

    /**
     * Extends BasePro, yet handleOrderConfirmData never adds Products to the row list; they stay
     * nested in Item.products.
     */
    public static class Products extends  BasePro implements Serializable {
        @JSONField(name = "productName")
        public String productName;
        @JSONField(name = "productId")
        public long productId;
        @JSONField(name = "unitCount")
        public int unitCount;
        @JSONField(name = "imageUrl")
        public String imageUrl;
        @JSONField(name = "authorized")
        public boolean mAuthorized;
    }

    /**
     * Base of every row in the flattened list, with mType recording its row kind. The seven kinds
     * are numbered 0 to 6, and VIEW_COUNT equals that count, 7.
     */
    public static class BasePro implements Serializable {
        public static final int VIEW_TYPE_NORMAL = 0;
        public static final int VIEW_GROUP_TITLE = 1;
        public static final int VIEW_GROUP_PRODUCT = 2;
        public static final int VIEW_GROUP_TAIL = 3;
        public static final int VIEW_GROUP_GIT_TITLE = 4;
        public static final int VIEW_GROUP_GIT_PRODUCT = 5;
        public static final int VIEW_GIT_PRODUCT = 6;
        public static final int VIEW_COUNT = 7;
        public int mType;
    }

    public static class ShopInfoVO implements Serializable {
        public String shopName;
        public String address;
        public String businessTime;
        public String phone;
    }
}
