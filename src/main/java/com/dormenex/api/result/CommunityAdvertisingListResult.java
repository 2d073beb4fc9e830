/*
 * Lists community banner adverts, each with an id, a full image path, a redirect type and a second
 * redirect string in mRedirectTypeAppertain. The list field is named mCommentList but holds
 * AdvertisingItem entries.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityAdvertisingListResult {

    @JSONField(name = "list")
    public List<AdvertisingItem> mCommentList;

    public static class AdvertisingItem {
        @JSONField(name = "advertisingId")
        public int mAdvertisingId;
        @JSONField(name = "bannerFullImgPath")
        public String mBannerFullImgPath;
        @JSONField(name = "redirectType")
        public String mRedirectType;
        @JSONField(name = "redirectTypeAppertain")
        public String mRedirectTypeAppertain;
    }
}
