/*
 * Parses the store home-page header response and turns its section list into data the page can lay
 * out. The server sends a department, three ad groups (main ads, popup and corner float) and a
 * list of sections, each keyed by a sectionname string. initNewData keeps the renderable non-grid
 * sections, while initGridData pulls the items of the AppHPDaily sections into one flat list. Both
 * filter through enableNewType, so a section type must be listed there to appear at all. The two
 * static handle methods copy NearStoreVO and HeaderAd into the beans O2OHomeNearStoreData and
 * O2OHomeData.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.bean.O2OHomeData;
import com.dormenex.client.bean.O2OHomeNearStoreData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class O2OHomeHeaderResult {

    /**
     * The store this header belongs to. Its coordinates are doubles and default to 0.0 when
     * absent.
     */
    @JSONField(name = "department")
    public DepartmentData mDepartment;
    /**
     * Main ad images. The popup and float groups below share the same O2OMainAdDate shape: a list
     * of sized image items, each with a navigation URL.
     */
    @JSONField(name = "advImgUrls")
    public O2OMainAdDate mAdvImgUrls;
    @JSONField(name = "popupAdvImg")///弹窗
    public O2OMainAdDate mPopupAdvImg;
    @JSONField(name = "floatAdvImg")///左上角浮窗
    public O2OMainAdDate mFloatAdvImg;
    /**
     * Raw sections in server order, unfiltered. initNewData and initGridData keep that order while
     * dropping unknown types and sections without data.
     */
    @JSONField(name = "homeConfigList")//商城新首页 内容
    public List<HeaderData> mInfoList;

    /**
     * Department summary. The key is departmentID, with a capital ID, and numbers default to 0
     * when absent.
     */
    public static class DepartmentData {
        @JSONField(name = "departmentName")
        public String mDepartmentName;
        @JSONField(name = "departmentID")
        public int mDepartmentID;
        @JSONField(name = "corporationId")
        public int mCorporationId;
        @JSONField(name = "corporationName")
        public String mCorporationName;
        @JSONField(name = "address")
        public String mAddress;
        @JSONField(name = "latitude")
        public double mLatitude;
        @JSONField(name = "longitude")
        public double mLongitude;
        @JSONField(name = "distributionRange")
        public int mDistributionRange;//配送范围，配送多少公里

    }

    /**
     * Serializable like ItemList, so an ad group and its items can go through Java serialization
     * together.
     */
    public static class O2OMainAdDate implements Serializable {
        @JSONField(name = "itemList")
        public List<ItemList> mItemList;
    }

    /**
     * One ad image, with its width and height as ints, an image path and a navigation URL.
     */
    public static class ItemList implements Serializable {
        @JSONField(name = "imgWidth")
        public int mImgWidth;
        @JSONField(name = "imgHeight")
        public int mImgHeight;
        @JSONField(name = "itemimagepath")
        public String mItemimagepath;
        @JSONField(name = "itemnavigationurl")
        public String mItemnavigationurl;
    }


    /**
     * Wraps an itemList of HeaderAd, the same key and item type that HeaderData uses for mAdData.
     */
    public static class AdData {
        @JSONField(name = "itemList")
        public List<HeaderAd> mAdData;
    }

    /**
     * One home section. It inherits mType from the sectionname key, and which fields matter
     * depends on that type. The title types need no data, NearStore reads mNearStoreVO, and the
     * other types read mAdData.
     */
    public static class HeaderData extends BaseHomeHeaderData {

        /**
         * Section heading. The colour fields below are strings kept as sent; nothing here parses
         * them.
         */
        @JSONField(name = "sectiontitle")
        public String mTitle;
        //logo
        @JSONField(name = "iconBack")
        public String mIconBack;
        //副标题
        @JSONField(name = "subtitle")
        public String mSubtitle;
        //图标颜色
        @JSONField(name = "colorValue")
        public String mColorValue;

        @JSONField(name = "appHomeColor")
        public String mAppHomeColor;

        @JSONField(name = "moduleImg")
        public String mModuleImg;

        @JSONField(name = "titleColor")
        public String mTitleColor;

        /**
         * Section items. For AppHPDaily they feed initGridData. For the other item-based types,
         * initNewData drops the section when this list is null or empty.
         */
        @JSONField(name = "itemList")
        public List<HeaderAd> mAdData;

        /**
         * 就近的推荐
         */
        @JSONField(name = "nearStoreVOList")
        public List<NearStoreVO> mNearStoreVO;
    }

    /**
     * 就近的推荐
     */
    public static class NearStoreVO {
        /**
         * 分店ID
         */
        @JSONField(name = "departmentID")
        public int mDepartmentID;

        /**
         * 公司名称
         */
        @JSONField(name = "corporationName")
        public String mCorporationName;

        /**
         * 分店名称
         */
        @JSONField(name = "departmentName")
        public String mDepartmentName;

        /**
         * 分店地址
         */
        @JSONField(name = "address")
        public String mAddress;

        /**
         * 月销量
         */
        @JSONField(name = "prevMonthSaleQuantity")
        public String mPrevMonthSaleQuantity;

        /**
         * 配送说明
         */
        @JSONField(name = "distributionIntroduction")
        public String mDistributionIntroduction;

        /**
         * 营业时间
         */
        @JSONField(name = "businessHours")
        public String mBusinessHours;

        /**
         * 配送说明图片
         */
        @JSONField(name = "distributionImg")
        public String mDistributionImg;

        /**
         * 纬度
         */
        @JSONField(name = "latitude")
        public double mLatitude;

        /**
         * 经度
         */
        @JSONField(name = "longitude")
        public double mLongitude;

        /**
         * 距离
         */
        @JSONField(name = "distance")
        public String mDistance;

        /**
         * 详情背景
         */
        @JSONField(name = "StoreImgBg")
        public String mStoreImgBg;

        /**
         * 配送开始时间(格式 00:00:00)
         */
        @JSONField(name = "deliveryStartTime")
        public String mDeliveryStartTime;

        /**
         * 配送结束时间(格式 00:00:00)
         */
        @JSONField(name = "deliveryEndTime")
        public String mDeliveryEndTime;

        /**
         * 商品列表
         */
        @JSONField(name = "productList")
        public List<O2OHomeNearShopResult.ProductList> mProductList;

        /**
         * Returns null for null input. Otherwise it returns a new O2OHomeNearStoreData with each
         * of the VO's fifteen fields assigned. mProductList is the same list object, not a copy,
         * so a change made through either bean shows in both.
         */
        public static O2OHomeNearStoreData handle(NearStoreVO vo) {
            if (vo == null) return null;
            O2OHomeNearStoreData data = new O2OHomeNearStoreData();
            data.mDepartmentID = vo.mDepartmentID;
            data.mCorporationName = vo.mCorporationName;
            data.mDepartmentName = vo.mDepartmentName;
            data.mAddress = vo.mAddress;
            data.mPrevMonthSaleQuantity = vo.mPrevMonthSaleQuantity;
            data.mDistributionIntroduction = vo.mDistributionIntroduction;
            data.mBusinessHours = vo.mBusinessHours;
            data.mDistributionImg = vo.mDistributionImg;
            data.mLatitude = vo.mLatitude;
            data.mLongitude = vo.mLongitude;
            data.mDistance = vo.mDistance;
            data.mDeliveryStartTime = vo.mDeliveryStartTime;
            data.mDeliveryEndTime = vo.mDeliveryEndTime;
            data.mProductList = vo.mProductList;
            data.mStoreImgBg = vo.mStoreImgBg;
            return data;
        }

    }


    /**
     * One section item. Its prices are strings kept as sent, and mMallSectionItems nests further
     * HeaderAd entries as a second level.
     */
    public static class HeaderAd {
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "saleprice")
        public String mSaleprice;
        @JSONField(name = "delprice")
        public String mDelprice;
        @JSONField(name = "itemimagepath")
        public String mImageUrl;
        @JSONField(name = "itemname")
        public String mName;
        @JSONField(name = "itemnavigationurl")
        public String mTargetUrl;
        @JSONField(name = "promoLabels")
        public List<String> mPromoLabels;
        @JSONField(name = "productvariantid")
        public String mProductvariantid;

        //酒单为3的时候使用
        //二级
        @JSONField(name = "mallSectionItems")
        public List<HeaderAd> mMallSectionItems;
        //颜色值
        @JSONField(name = "colorValue")
        public String mColorValue;

        /**
         * Returns null for null input. Otherwise it returns an O2OHomeData with all ten fields
         * assigned by reference. The nested mMallSectionItems stay HeaderAd objects and are not
         * converted.
         */
        public static O2OHomeData handle(HeaderAd ad) {
            if (ad == null) return null;
            O2OHomeData data = new O2OHomeData();
            data.mProductName = ad.mProductName;
            data.mSaleprice = ad.mSaleprice;
            data.mDelprice = ad.mDelprice;
            data.mName = ad.mName;
            data.mImageUrl = ad.mImageUrl;
            data.mTargetUrl = ad.mTargetUrl;
            data.mPromoLabels = ad.mPromoLabels;
            data.mProductvariantid = ad.mProductvariantid;
            data.mMallSectionItems = ad.mMallSectionItems;
            data.mColorValue = ad.mColorValue;
            return data;
        }
    }


    /**
     * Base of HeaderData: it holds the section type string and the constants it is compared
     * against. enableNewType switches on these constants, so a match must be exact and
     * case-sensitive.
     */
    public static class BaseHomeHeaderData {

        //后台type
        @JSONField(name = "sectionname")
        public String mType;

        // 配置顶部 头部条目：包括图片 分栏
        public static final String TYPE_HEAD_LINE = "SelectionTitle";
        public static final String TYPE_WINE_LINE = "wineTitle";
        public static final String TYPE_HPAD_LINE = "hpAdTitle"; //招牌

        public static final String TYPE_BANNER = "AppHPBanner";

        // 配置推荐酒单 条目
        public static final String TYPE_GRID = "AppHPDaily";
        // 招牌下边的广告
        public static final String TYPE_AD_HPMARKAD = "AppMarkAd"; //招牌下边的
        public static final String TYPE_AD_HPADTITLE = "AppHPAdTitle"; //招牌item的标题
        public static final String TYPE_AD_HPAD1 = "AppHPAd1";

        /**
         * initNewData keeps this type when mNearStoreVO is non-null, even if that list is empty.
         */
        public static final String TYPE_NEAR_STORE = "NearStore";//就近的酒馆

        //三个等宽图片 AppHPAd3
        public static final String TYPE_EQUAL_SIZE_3 = "AppHPAd3";

        //编辑推荐图片轮播 AppBJRecommend
        public static final String TYPE_EQUAL_IMG_GALLERY = "AppBJRecommend";

        //快捷入口 AppHPGrid
        public static final String TYPE_QUICK_ENTER = "AppHPGrid";
    }

    /**
     * True only for the twelve BaseHomeHeaderData type strings. A null type returns false.
     * Adding a new section type needs a case here, or
     * both init methods skip it.
     */
    public static boolean enableNewType(String type) {
        // Stays false for any string that no case matches; the switch has no default branch.
        boolean b = false;
        // Needed before the switch, because switching on a null String throws
        // NullPointerException.
        if (type == null) return false;
        // A String switch compares with equals. For example, "appHPBanner" with a lowercase a
        // gives false.
        switch (type) {
            case BaseHomeHeaderData.TYPE_BANNER:
            case BaseHomeHeaderData.TYPE_GRID:
            case BaseHomeHeaderData.TYPE_EQUAL_IMG_GALLERY:
            case BaseHomeHeaderData.TYPE_EQUAL_SIZE_3:
            case BaseHomeHeaderData.TYPE_HEAD_LINE:
            case BaseHomeHeaderData.TYPE_HPAD_LINE:
            case BaseHomeHeaderData.TYPE_AD_HPAD1:
            case BaseHomeHeaderData.TYPE_AD_HPADTITLE:
            case BaseHomeHeaderData.TYPE_AD_HPMARKAD:
            case BaseHomeHeaderData.TYPE_NEAR_STORE:
            case BaseHomeHeaderData.TYPE_QUICK_ENTER:
            case BaseHomeHeaderData.TYPE_WINE_LINE:
                // All twelve cases fall through to this point.
                b = true;
                break;
        }
        return b;
    }


    /**
     * Builds a new list from mInfoList on each call, in order, and never returns null. For
     * example, sections [AppHPBanner with 2 items, AppHPDaily with 3 items, SelectionTitle without
     * items, NearStore with a null nearStoreVOList, "Other"] yield [AppHPBanner, SelectionTitle].
     */
    public List<BaseHomeHeaderData> initNewData() {
        List<BaseHomeHeaderData> list = new ArrayList<>();
        if (mInfoList != null && !mInfoList.isEmpty()) {
            for (HeaderData bean : mInfoList) {
                // A parsed JSON array can contain null entries, so these are skipped before mType
                // is read.
                if (bean == null) continue;
                // Passing this check also guarantees mType is non-null for the equals calls below.
                if (!enableNewType(bean.mType)) {
                    continue;
                }
                boolean enable = false;

                if (bean.mType.equals(BaseHomeHeaderData.TYPE_NEAR_STORE)) {
                    // A present but empty nearStoreVOList still counts as data here.
                    enable = bean.mNearStoreVO != null;
                } else if (bean.mType.equals(BaseHomeHeaderData.TYPE_HEAD_LINE) || bean.mType.equals(BaseHomeHeaderData.TYPE_HPAD_LINE) || bean.mType.equals(BaseHomeHeaderData.TYPE_WINE_LINE)) {
                    enable = true;//不需要数据
                } else {
                    //宫格数据由 initGridData 单独处理
                    enable = bean.mAdData != null && !bean.mAdData.isEmpty() && !bean.mType.equals(BaseHomeHeaderData.TYPE_GRID);
                }
                if (enable) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Concatenates the items of every AppHPDaily section, in section order, into a new list. With
     * the example above it returns the 3 Daily items. A Daily section with a null itemList adds
     * nothing, and an absent or empty mInfoList gives an empty list.
     */
    public List<HeaderAd> initGridData() {
        List<HeaderAd> adList = new ArrayList<>();
        if (mInfoList != null && !mInfoList.isEmpty()) {
            for (HeaderData bean : mInfoList) {
                if (bean == null) continue;
                if (!enableNewType(bean.mType)) {
                    continue;
                }
                // enableNewType has already passed, so mType is non-null and equals cannot throw
                // here.
                boolean isGrid = bean != null && bean.mType.equals(BaseHomeHeaderData.TYPE_GRID) && bean.mAdData != null;
                if (isGrid) {
                    // addAll adds the HeaderAd objects themselves, so the returned list shares
                    // them with mInfoList.
                    adList.addAll(bean.mAdData);
                }
            }
        }
        return adList;
    }

}
