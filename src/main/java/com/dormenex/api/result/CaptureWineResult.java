/*
 * Maps a list of wine product entries from JSON, each with ids, an image, Chinese and English
 * names, origin fields, years and prices; the outer and item classes both implement Serializable.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CaptureWineResult implements Serializable {

    @JSONField(name = "captureList")
    public List<CaptureWineBean> mCaptureList;

    /**
     * Also Serializable, because the outer Serializable object holds a list of these.
     */
    public static class CaptureWineBean implements Serializable {
        @JSONField(name = "productId")
        public String mPoductId;
        @JSONField(name = "goodId")
        public int mGoodId;
        @JSONField(name = "picUrl")
        public String mPicUrl;
        @JSONField(name = "nameCh")
        public String mNameCh;
        @JSONField(name = "nameEn")
        public String mNameEn;
        @JSONField(name = "country")
        public String mCountry;
        @JSONField(name = "region")
        public String mRegion;
        @JSONField(name = "winery")
        public String mWinery;
        @JSONField(name = "years")
        public String mYears;
        @JSONField(name = "sign")
        public String mSign;
        /**
         * Product price is a BigDecimal while market price stays a raw string, so the two cannot
         * be compared without parsing.
         */
        @JSONField(name = "productPrice")
        public BigDecimal mProductPrice;
        @JSONField(name = "marketPrice")
        public String mMarketPrice;
    }
}
