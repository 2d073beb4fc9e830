/*
 * Models the header of a page: banners, actives and recommended items, each list parsed by
 * fastjson from the annotated keys. After parsing, handleData walks the active and recommended
 * lists and writes each element's index into its mPosition. The two lists get separate numberings
 * that both start at 0, and the banners get no positions. A missing header or list is skipped, so
 * the call is harmless after any parse.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PhoneVipResult {
    @JSONField(name = "header")
    public PhoneVipHeader mPhoneVipHeader;

    /**
     * Numbers the actives and the recommended items by their place in the header.
     */
    public void handleData() {
        // Without a header there is nothing to number, and returning here stops the later reads of
        // its lists from throwing.
        if (mPhoneVipHeader == null) {
            return;
        }
        if (mPhoneVipHeader.mActiveInfos != null) {
            for (int i = 0; i < mPhoneVipHeader.mActiveInfos.size(); i++) {
                mPhoneVipHeader.mActiveInfos.get(i).mPosition = i;
            }
        }
        // The items are numbered on their own from 0, not after the actives. With three actives
        // and two items, the items get 0 and 1.
        if (mPhoneVipHeader.mRecommendItems != null) {
            for (int i = 0; i < mPhoneVipHeader.mRecommendItems.size(); i++) {
                mPhoneVipHeader.mRecommendItems.get(i).mPosition = i;
            }
        }
    }

    public static class PhoneVipHeader {
        @JSONField(name = "bannerList")
        public List<BannerInfo> mBannerInfos;
        @JSONField(name = "activeList")
        public List<ActiveInfo> mActiveInfos;
        @JSONField(name = "recommendList")
        public List<RecommendItem> mRecommendItems;
    }

    public static class BannerInfo {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
    }

    public static class ActiveInfo {
        @JSONField(name = "activeId")
        public String mActiveId;
        @JSONField(name = "name")
        public String mName;
        public int mPosition;
    }

    public static class RecommendItem {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
        public int mPosition;
    }
}
