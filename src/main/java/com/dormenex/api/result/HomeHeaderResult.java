package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeHeaderResult {

    @JSONField(name = "infoList")
    public List<BaseHomeHeaderData> mInfoList;

    public static class BaseHomeHeaderData {
    }

    public static class Seckill {
    }

    public static class HeaderAd {
    }

    public static class HeaderData {
    }

    public static class HomeProduct {
    }
}
