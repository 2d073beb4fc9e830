package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class MiaoDetailInfoResult {

    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "info")
    public String mInfo;
    @JSONField(name = "areaDetailInfo")
    public AreaDetailInfo mAreaDetailInfo;
    @JSONField(name = "wineryInfo")
    public WineryInfo mWineryInfo;

    public static class AreaDetailInfo {
        @JSONField(name = "location")
        public String mLocation;
    }

    public static class WineryInfo {
        @JSONField(name = "owner")
        public String mOwner;
    }
}
