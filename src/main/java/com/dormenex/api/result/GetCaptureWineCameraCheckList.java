/*
 * Maps a scan-check list: entries with id, image, name, description and an int validity type, plus
 * one URL string.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GetCaptureWineCameraCheckList {

    @JSONField(name = "scanList")
    public List<ScanList> mScanList;
    @JSONField(name = "securityRaidersUrl")
    public String mSecurityRaidersUrl;

    public static class ScanList {
        @JSONField(name = "scanId")
        public int mScanId;
        @JSONField(name = "img")
        public String mImg;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "describe")
        public String mDescribe;
        /**
         * An int code rather than a boolean, so it can hold more than two states.
         */
        @JSONField(name = "validType")
        public int mValidType;
    }
}
