/*
 * Maps an exchange-promotion header: a list of ad images, each with link and title, the rules page
 * URL and a background color string.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeAdvertResult {

    /**
     * A list, so the header can hold several ad banners in server order.
     */
    @JSONField(name = "exchangeImgUrl")
    public List<ExchangeImgUrlInfo> mExchangeImgUrl;
    @JSONField(name = "exchangeRulesUrl")
    public String mExchangeRulesUrl;
    @JSONField(name = "bgColor")
    public String mBgColor;

    public static class ExchangeImgUrlInfo {
        @JSONField(name = "adImg")
        public String mAdImg;
        @JSONField(name = "adLink")
        public String mAdLink;
        @JSONField(name = "adTitle")
        public String mAdTitle;
    }
}
