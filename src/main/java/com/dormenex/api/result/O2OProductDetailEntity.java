/*
 * Maps the product detail response: ProductInfo with prices, stock, images and promotions,
 * StoreInfo, a service phone, a promotion list, comments, share links, attribute pairs and three
 * tip blocks. Top-level JSON keys are capitalised to match the capitalised field names. PromoInfos
 * appears both at top level and inside ProductInfo.mPromoVOS, and ProductTips backs detailAd,
 * detailTrait and productTips alike.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class O2OProductDetailEntity {
    @JSONField(name = "ProductInfo")
    public ProductInfo              ProductInfo;
    @JSONField(name = "StoreInfo")
    public StoreInfo                StoreInfo;
    @JSONField(name = "ServiceTel")
    public String                   ServiceTel;
    @JSONField(name = "PromoInfos")
    public List<PromoInfos>         PromoInfos;
    /**
     * Reuses the comment type from CommendDetailTabResult rather than a type declared in this
     * class.
     */
    @JSONField(name = "commentList")
    public ArrayList<CommendDetailTabResult.CommentList> mCommentList;//商品详情的评论

    @JSONField(name = "wapLink")
    public String                   mWapLink;
    @JSONField(name = "xcxLink")
    public String                   mXcxLink;

    /**
     * Each attribute is a name and value string pair.
     */
    @JSONField(name = "productAttribute")
    public List<ProductAttribute>   mProductAttribute;

    /**
     * detailAd, detailTrait and productTips all use ProductTips, so each is a list of ItemList
     * entries with image path, name, navigation url and image size.
     */
    @JSONField(name = "detailAd")
    public ProductTips              mDetailAd;

    @JSONField(name = "detailTrait")
    public ProductTips              mDetailTrait;

    @JSONField(name = "productTips")
    public ProductTips              mProductTips;

    public static class ProductInfo {
        @JSONField(name = "productId")
        public int                  productId;
        @JSONField(name = "productCode")
        public String               productCode;
        @JSONField(name = "productName")
        public String               productName;
        @JSONField(name = "advTitle")
        public String               advTitle;
        @JSONField(name = "visibleforweb")
        public boolean              visibleforweb;
        @JSONField(name = "barCode")
        public String               barCode;
        @JSONField(name = "proDetail")
        public String               proDetail;
        /**
         * Prices are BigDecimal, so arithmetic on them keeps exact decimal amounts.
         */
        @JSONField(name = "currentPrice")
        public BigDecimal           currentPrice;
        @JSONField(name = "xlsPrice")
        public BigDecimal           xlsPrice;
        @JSONField(name = "reminder")
        public String               reminder;
        @JSONField(name = "stock")
        public int                  stock;
        @JSONField(name = "rotImgSrcList")
        public List<String>         rotImgSrcList;
        /**
         * Uses the same PromoInfos type as the top-level PromoInfos list, so both carry the same
         * fields.
         */
        @JSONField(name = "promoVOS")
        public List<PromoInfos>     mPromoVOS;
        /**
         * An int action code paired with the text in actionText.
         */
        @JSONField(name = "actionType")
        public int                  mActionType;
        @JSONField(name = "actionText")
        public String               mActionText;
        @JSONField(name = "existPack")
        public boolean                  mExistPack;
    }

    /**
     * The store is identified by both a corporation and a department, each with an id and a name.
     */
    public static class StoreInfo {
        @JSONField(name = "corporationId")
        public int                  corporationId;
        @JSONField(name = "corporationName")
        public String               corporationName;
        @JSONField(name = "departmentId")
        public int                  departmentId;
        @JSONField(name = "departmentName")
        public String               departmentName;
        @JSONField(name = "addressName")
        public String               addressName;
        @JSONField(name = "distributionImg")
        public String               distributionImg;
    }

    public static class PromoInfos {
        @JSONField(name = "promoId")
        public int                  promoId;
        @JSONField(name = "promoName")
        public String               promoName;
        @JSONField(name = "promoDesc")
        public String               promoDesc;
        @JSONField(name = "color")
        public String               color;
        /**
         * Products attached to a promotion, each with id, name, image path and quantity.
         */
        @JSONField(name = "attachmentProducts")
        public List<AttachmentProducts> attachmentProducts;
        @JSONField(name = "existActivityDetail")
        public boolean               mExistActivityDetail;//是否存在活动详情
    }

    public static class AttachmentProducts {
        @JSONField(name = "productId")
        public int                  productId;
        @JSONField(name = "productName")
        public String               productName;
        @JSONField(name = "imgPath")
        public String               imgPath;
        @JSONField(name = "num")
        public int                  num;
    }

    public static class ProductAttribute {
        @JSONField(name = "attributeName")
        public String               mAttributeName;
        @JSONField(name = "attributeValue")
        public String               mAttributeValue;
    }

    public static class ItemList {
        @JSONField(name = "itemimagepath")
        public String               mItemimagepath;
        @JSONField(name = "itemname")
        public String               mItemname;
        @JSONField(name = "itemnavigationurl")
        public String               mItemnavigationurl;
        /**
         * Image width and height arrive as ints next to the image path.
         */
        @JSONField(name = "imgWidth")
        public int                  mImgWidth;
        @JSONField(name = "imgHeight")
        public int                  mImgHeight;
    }

    public static class ProductTips {
        @JSONField(name = "itemList")
        public List<ItemList>       mItemList;
    }
}
