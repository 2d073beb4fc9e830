package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class YouPickResultInfo {
    @JSONField(name = "pageCount")
    public int mPageCount;
    /**
     * The packages of the page: the same package and product entries that PackSuitResult holds.
     */
    @JSONField(name = "packageBuylist")
    public ArrayList<PackSuitResult.PromoProInfo> mPackageBuylist;
}
