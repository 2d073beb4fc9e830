package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 金币商城商品详情
 */
public class GoldCoinExchangeDetailData {
    @JSONField(name = "goodsId")
    public int mGoodsId;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "image")
    public String mImage;
    @JSONField(name = "rule")
    public String mRule;
    /**
     * Gold coins for one item.
     */
    @JSONField(name = "requireNubs")
    public int mRequireNubs;
    /**
     * Money to pay besides the coins; null when coins alone buy it.
     */
    @JSONField(name = "exchangePrice")
    public String mExchangePrice;
    @JSONField(name = "deliveryDescription")
    public String mDeliveryDescription;
    /**
     * official_ticket, other_ticket, official_exchangeCode, or another kind of goods.
     */
    @JSONField(name = "objectType")
    public String mObjectType;
    /**
     * Gold mall id of the goods, set by the page.
     */
    @JSONField(serialize = false, deserialize = false)
    public int mGid;
    /**
     * Count chosen on the page.
     */
    @JSONField(serialize = false, deserialize = false)
    public int mExchangeNum;
}
