/*
 * Maps the tabs of a scan screen, each a display name and an int scan type.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class GetCaptureWineCameraTitle {

    @JSONField(name = "scanTabList")
    public ArrayList<ScanTabList> mScanTabList;

    public static class ScanTabList {
        @JSONField(name = "scanName")
        public String mScanName;
        @JSONField(name = "scanType")
        public int mScanType;
    }
}
