/*
 * Maps the home page header sections and turns them into the list to show. JSON fills mInfoList in
 * server order. A seckill loaded separately is handed in through setOutSideSeckill. initNewData
 * then builds the display list, replacing each seckill placeholder with that object, and
 * releaseData drops both references. Call the setter before initNewData, or the seckill section is
 * left out.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderResult {

    /**
     * Each entry's mType picks its section kind; entries of type TYPE_SECKILL are only
     * placeholders here.
     */
    @JSONField(name = "infoList")
    public List<HeaderData> mInfoList;

    /**
     * The seckill loaded on its own; it takes the place of the seckill section.
     */
    private Seckill outSideSeckill;

    /**
     * Store the seckill before calling initNewData; passing null removes the seckill section from
     * later results.
     */
    public void setOutSideSeckill(Seckill seckill) {
        outSideSeckill = seckill;
    }

    /**
     * The sections to show, in server order; the seckill section shows only with a seckill.
     */
    public List<BaseHomeHeaderData> initNewData() {
        // A new list on every call, so repeated calls after new data do not pile up entries.
        List<BaseHomeHeaderData> list = new ArrayList<BaseHomeHeaderData>();
        if (mInfoList != null) {
            for (HeaderData data : mInfoList) {
                // Null entries in the server list are skipped rather than added.
                if (data == null) {
                    continue;
                }
                // Trace: types [1, 7, 3] give [1, 3] with no seckill set, and [1, seckill, 3] once
                // one is set. Two type-7 entries would each add the same seckill object.
                if (data.mType == BaseHomeHeaderData.TYPE_SECKILL) {
                    if (outSideSeckill != null) {
                        // Sets the type on the stored object so the returned item reports
                        // TYPE_SECKILL whatever its own JSON held.
                        outSideSeckill.mType = BaseHomeHeaderData.TYPE_SECKILL;
                        list.add(outSideSeckill);
                    }
                } else {
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * After this, initNewData returns an empty list until new data and a new seckill are set.
     */
    public void releaseData() {
        mInfoList = null;
        outSideSeckill = null;
    }

    public static class BaseHomeHeaderData {
        /**
         * The section type value that initNewData treats as the seckill placeholder.
         */
        public static final int TYPE_SECKILL = 7;

        @JSONField(name = "type")
        public int mType;
    }

    public static class HeaderData extends BaseHomeHeaderData {
        @JSONField(name = "advId")
        public int mAdvId;
        @JSONField(name = "laceColor")
        public String mLaceColor;
        @JSONField(name = "adData")
        public List<HeaderAd> mAdData;
    }

    public static class HeaderAd {
        @JSONField(name = "advId")
        public String mAdvId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "headImgUrl")
        public String mHeadImgUrl;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
        @JSONField(name = "dealType")
        public int mDealType;

        /**
         * Copies five fields into a new HomeData; mDealType is not carried over.
         */
        public static HomeData handle(HeaderAd ad) {
            HomeData data = new HomeData();
            data.mAdvId = ad.mAdvId;
            data.mName = ad.mName;
            data.mImageUrl = ad.mImageUrl;
            data.mHeadImgUrl = ad.mHeadImgUrl;
            data.mTargetUrl = ad.mTargetUrl;
            return data;
        }
    }

    /**
     * Also a header section, so it can sit in the same list as HeaderData entries.
     */
    public static class Seckill extends BaseHomeHeaderData {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "text")
        public String mText;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
        @JSONField(name = "hour")
        public int mHour;
        @JSONField(name = "minute")
        public int mMinute;
        @JSONField(name = "second")
        public int mSecond;
        @JSONField(name = "products")
        public List<HomeProduct> mProducts;
    }

    public static class HomeProduct {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "jxPrice")
        public double mJxPrice;
        @JSONField(name = "promTitle")
        public String mPromTitle;
        @JSONField(name = "sellOut")
        public boolean mSellOut;

        /**
         * Copies all seven fields into a new HomeProductData, one for one.
         */
        public static HomeProductData handle(HomeProduct product) {
            HomeProductData data = new HomeProductData();
            data.mProductId = product.mProductId;
            data.mName = product.mName;
            data.mImageUrl = product.mImageUrl;
            data.mPrice = product.mPrice;
            data.mJxPrice = product.mJxPrice;
            data.mPromTitle = product.mPromTitle;
            data.mSellOut = product.mSellOut;
            return data;
        }
    }
}
