/*
 * Parsed order-detail response: order metadata, prices, delivery person, trace logs, store
 * details, products, gifts and bundled promotions. handleDetailData flattens the products,
 * promotions and gifts into one list of BaseProduct rows for a list adapter, and mType tells the
 * adapter each row's layout. BaseProduct defines the view-type constants, and every row class
 * extends it so one list can hold mixed kinds. Call handleDetailData after parsing: it sets mType
 * on the parsed objects in place, and in test mode it may replace mPackBuyPromos.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.util.RandomData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class O2OOrderDetailEntity {

    @JSONField(name = "addTime")
    public String addTime;

    @JSONField(name = "addTime2")
    public long addTime2;

    @JSONField(name = "orderSn")
    public String orderSn;

    @JSONField(name = "orderSource")
    public String orderSource;

    @JSONField(name = "departmentId")
    public long departmentId;

    @JSONField(name = "consignee")
    public String consignee;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "corporationId")
    public long corporationId;

    @JSONField(name = "phone")
    public String phone;

    @JSONField(name = "orderStatus")
    public String orderStatus;

    @JSONField(name = "orderStatusCode")
    public int orderStatusCode;

    @JSONField(name = "payType")
    public String payType;

    /**
     * The BigDecimal prices stay null when their keys are missing from the JSON.
     */
    @JSONField(name = "productsPrice")
    public BigDecimal productsPrice;

    @JSONField(name = "benefitPrice")
    public BigDecimal benefitPrice;

    @JSONField(name = "payPrice")
    public BigDecimal payPrice;

    @JSONField(name = "taxpayerId")
    public String taxpayerId;

    @JSONField(name = "note")
    public String note;

    @JSONField(name = "delivery")
    public DeliveryVO delivery;

    @JSONField(name = "logs")
    public List<O2OOrderTrace> logs;

    @JSONField(name = "canCancel")
    public boolean canCancel;

    @JSONField(name = "canDelete")
    public boolean canDelete;

    @JSONField(name = "invoiceMsg")
    public String invoiceMsg;

    @JSONField(name = "departmentName")
    public String departmentName;

    @JSONField(name = "products")
    public List<Product> products;

    @JSONField(name = "gifts")
    public List<Product> mGifts;

    @JSONField(name = "corporationName")
    public String corporationName;

    @JSONField(name = "postagePrice")
    public BigDecimal mPostagePrice;

    @JSONField(name = "packBuyPromoVOS")
    public List<PackBuyPromo> mPackBuyPromos;

    @JSONField(name = "orderTrackBtnShow")
    public boolean orderTrackBtnShow;

    // 提交订单跳转支付的标识
    @JSONField(name = "goPayBtnShow")
    public boolean mGoPayBtnShow;

    @JSONField(name = "appointTime")
    public String mAppointTime;

    @JSONField(name = "deliver_lng")
    public double mDeliver_lng;

    @JSONField(name = "deliver_lat")
    public double mDeliver_lat;

    @JSONField(name = "receive_lng")
    public double mReceive_lng;

    @JSONField(name = "receive_lat")
    public double mReceive_lat;

    /**
     * Reuses the store-detail shape from the store response, read from the StoreDetailVO key.
     */
    @JSONField(name = "StoreDetailVO")
    public O2OMainShopDetailResult.StoreDetail mStoreDetailVO;

    @JSONField(name = "isShipping")
    public int mIsShipping;


    /**
     * Delivery-person data; deliveryId is a boxed Long, so it stays null when absent.
     */
    public static class DeliveryVO implements Serializable{

        @JSONField(name = "deliveryId")
        public Long deliveryId;

        @JSONField(name = "deliveryName")
        public String deliveryName;

        @JSONField(name = "mobile")
        public String mobile;

    }

    /**
     * A regular order line; handleDetailData tags entries as type 0 in both the products list and
     * the gifts list.
     */
    public static class Product extends BaseProduct {

        @JSONField(name = "count")
        public int count;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        @JSONField(name = "productId")
        public int productId;

        @JSONField(name = "productName")
        public String productName;

        @JSONField(name = "salePrice")
        public BigDecimal salePrice;
    }

    /**
     * A bundle promotion; in the flattened list it becomes a type 1 header row, followed by its
     * products as type 2 rows.
     */
    public static class PackBuyPromo extends BaseProduct {
        @JSONField(name = "title")
        public String mTitle;

        @JSONField(name = "products")
        public List<PackBuyProduct> mProducts;

        @JSONField(name = "packBuyPrice")
        public double mPackBuyPrice;

        @JSONField(name = "packBuyType")
        public int mPackBuyType;

        @JSONField(name = "promoId")
        public int promoId;

        @JSONField(name = "optionalPackNum")
        public int mOptionalPackNum;
    }

    public static class PackBuyProduct extends BaseProduct {
        @JSONField(name = "price")
        public double price;

        /**
         * Here count is a String, unlike the int count in Product.
         */
        @JSONField(name = "count")
        public String count;

        @JSONField(name = "imgSrc")
        public String imgSrc;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "productID")
        public int productID;
    }

    /**
     * Returns a new list, but the tags are set on the parsed objects themselves. Example: two
     * products, one promotion with three products and one gift give nine rows with types
     * 0,0,1,2,2,2,3,4,0.
     */
    public ArrayList<BaseProduct> handleDetailData() {
        // 测试代码，负责随机添加组合促销
        if (EnvironmentConfig.testMode && (mPackBuyPromos == null || mPackBuyPromos.isEmpty())) {
            mPackBuyPromos = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                PackBuyPromo promo = new PackBuyPromo();
                promo.mTitle = RandomData.randomText();
                promo.mPackBuyPrice = RandomData.randomInt(4);
                promo.mProducts = new ArrayList<>();
                for (int j = 0; j < RandomData.randomInt(1); j++) {
                    PackBuyProduct product = new PackBuyProduct();
                    product.productID = RandomData.randomInt(new Random().nextInt(3));
                    product.imgSrc = "http://img.example/2019/0621/d77516fe5e2e469cabbc9a20d86c7b3b5.jpg";
                    product.price = RandomData.randomInt(new Random().nextInt(3));
                    product.count = String.valueOf(RandomData.randomInt(new Random().nextInt(1)));
                    product.name = RandomData.randomText();
                    promo.mProducts.add(product);
                    mPackBuyPromos.add(promo);
                }
            }
        }


        // 处理商品信息
        if (products != null && !products.isEmpty()) {
            for (Product tmp : products) {
                if (tmp != null) {
                    tmp.mType = 0;
                }
            }
        }

        // 处理赠品
        if (mGifts != null && !mGifts.isEmpty()) {
            for (Product tmp : mGifts) {
                if (tmp != null) {
                    tmp.mType = 0;
                }
            }
        }

        // 处理组合促销
        if (mPackBuyPromos != null && !mPackBuyPromos.isEmpty()) {
            for (PackBuyPromo obj : mPackBuyPromos) {
                if (obj != null) {
                    obj.mType = 1;
                    if (obj.mProducts != null && !obj.mProducts.isEmpty()) {
                        for (PackBuyProduct tmp : obj.mProducts) {
                            if (tmp != null) {
                                tmp.mType = 2;
                            }
                        }
                    }
                }
            }
        }

        // 把返回的商品数据 封装成适配器的数据源格式
        ArrayList<BaseProduct> productList = new ArrayList<>();
        if (products != null && !products.isEmpty()) {
            productList.addAll(products);
        }
        if (mPackBuyPromos != null && !mPackBuyPromos.isEmpty()) {
            for (PackBuyPromo obj : mPackBuyPromos) {
                if (obj != null) {
                    productList.add(obj);
                    // The tail row is added only for a promotion that has products, so an empty
                    // promotion yields a lone header row.
                    if (obj.mProducts != null && !obj.mProducts.isEmpty()) {
                        productList.addAll(obj.mProducts);
                        // The tail copies only mPackBuyPrice from its promotion; its other fields
                        // keep their defaults.
                        PackBuyPromoTail tail = new PackBuyPromoTail();
                        tail.mType = 3;
                        tail.mPackBuyPrice = obj.mPackBuyPrice;
                        productList.add(tail);
                    }
                }
            }
        }

        // 添加赠品标题
        if (mGifts != null && !mGifts.isEmpty()) {
            GiftTitle title = new GiftTitle();
            title.mType = 4;
            productList.add(title);
            productList.addAll(mGifts);
        }
        return productList;
    }

    public static class BaseProduct {
        /**
         * These values match the literal mType numbers used in handleDetailData; VIEW_COUNT is the
         * number of distinct types, 0 through 4.
         */
        public static final int VIEW_TYPE_NORMAL = 0;
        public static final int VIEW_GROUP_TITLE = 1;
        public static final int VIEW_GROUP_PRODUCT = 2;
        public static final int VIEW_GROUP_TAIL = 3;
        public static final int VIEW_GIFT_TITLE = 4;
        public static final int VIEW_COUNT = 5;

        /**
         * View type of this row; handleDetailData sets it to one of the constants above.
         */
        public int mType;
    }

    /**
     * Closing row of a promotion block; it shares PackBuyPromo's JSON keys, but handleDetailData
     * fills only mPackBuyPrice.
     */
    public static class PackBuyPromoTail extends BaseProduct {
        @JSONField(name = "title")
        public String mTitle;

        @JSONField(name = "products")
        public List<PackBuyProduct> mProducts;

        @JSONField(name = "packBuyPrice")
        public double mPackBuyPrice;

        @JSONField(name = "packBuyType")
        public int mPackBuyType;

        @JSONField(name = "promoId")
        public int promoId;

        @JSONField(name = "optionalPackNum")
        public int mOptionalPackNum;

    }

    /**
     * Fieldless marker row of type 4, placed before the gifts.
     */
    public static class GiftTitle extends BaseProduct {
    }
}
