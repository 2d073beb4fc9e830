/*
 * Holds a product in a promotion list, filled by fastjson from the named keys, plus two fields the
 * page sets itself. It extends the empty PromotionByIdResult.ProductListInfo, so it can stand
 * wherever that type is expected.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class PromotionProduct extends PromotionByIdResult.ProductListInfo {
    @JSONField(name = "productId")
    public int mProductId;
    @JSONField(name = "productName")
    public String mProductName;
    @JSONField(name = "imgUrl")
    public String mImgUrl;
    @JSONField(name = "price")
    public double mPrice;
    /**
     * A boxed Double, so it is null when the key is absent, unlike mPrice, which reads 0.
     */
    @JSONField(name = "clubPrice")
    public Double mClubPrice;
    @JSONField(name = "addPrice")
    public double mAddPrice;
    @JSONField(name = "self")
    public boolean mSelf;
    @JSONField(name = "nicePercent")
    public String mNicePercent;
    @JSONField(name = "commentCount")
    public int mCommentCount;
    /**
     * "in_stock" while the product can be bought; mAlertInfo tells the stock state otherwise.
     */
    @JSONField(name = "alertCode")
    public String mAlertCode;
    @JSONField(name = "alertInfo")
    public String mAlertInfo;
    @JSONField(name = "condition")
    public String mCondition;
    @JSONField(name = "step")
    public int mStep;
    /**
     * CHECK, UN_CHECK or LOSE_EFFICACY.
     */
    @JSONField(name = "check")
    public String mCheck;
    @JSONField(name = "cheched")
    public String mCheched;
    /**
     * Picked on the page, and how many.
     */
    public boolean mChecked;
    /**
     * Neither this nor mChecked has a key in the annotations. Both start at false and 0 for every
     * parsed product.
     */
    public int mPCount;
}
