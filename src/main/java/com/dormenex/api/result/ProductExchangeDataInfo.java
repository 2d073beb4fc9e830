/*
 * Tags the rows of a points-exchange page with an int type. Each subclass carries one list, of
 * products, banner images, unclaimed items or tabs, so rows with different content can share one
 * list typed by the base class.
 */
package com.dormenex.api.result;

import java.util.List;

public class ProductExchangeDataInfo {
    public static final int TYPE_EXCHANGE_PRODUCT_LAYOUT = 0;// 布局
    public static final int TYPE_HEADER = 1;// 头部
    public static final int TYPE_EXCHANGE_PRODUCT_HEAD = 2;// 兑换商品头部
    public static final int TYPE_EXCHANGE_PRODUCT_TAB_LIST = 3;
    /**
     * One past the largest tag, since the type constants above run from 0 through 3.
     */
    public static final int TYPE_COUNT = 4;
    /**
     * Defaults to 0, which equals TYPE_EXCHANGE_PRODUCT_LAYOUT, so a row whose tag is never set
     * reads as a layout row.
     */
    public int mType;

    /**
     * 标签分布
     */
    public static class ExchangeProductLayoutItem extends ProductExchangeDataInfo {
    }

    /**
     * 标签头
     */
    public static class ExchangeProductHeadItem extends ProductExchangeDataInfo {
    }

    /**
     * 兑换商品
     */
    public static class ExchangeProductItem extends ProductExchangeDataInfo {
        public List<ExchangeAdvertProductResult.Product> mExchangeProduct;
    }

    /**
     * banner
     */
    public static class BannerItem extends ProductExchangeDataInfo {
        public List<ExchangeAdvertResult.ExchangeImgUrlInfo> mBannerData;
    }

    /**
     * 待领取
     */
    public static class WaitingReceivedItem extends ProductExchangeDataInfo {
        public List<CommodityExchangeUnclaimedListResult.UnclaimedData> mWaitingReceivedList;
    }

    /**
     * 积分兑换标签列表
     */
    public static class ExchangeProductTabListItem extends ProductExchangeDataInfo {
        public List<ExchangeAdvertProductResult.Tab> mTabList;
    }
}
