/*
 * Maps the wine navigation banners, reusing the image entry type of ExchangeAdvertResult.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WineAdvertResult {
    @JSONField(name = "navLists")
    public List<ExchangeAdvertResult.ExchangeImgUrlInfo> mNavLists;
}
