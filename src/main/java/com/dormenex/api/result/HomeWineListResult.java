/*
 * Models one page of a product list: the items plus a pageCount. Each item carries prices, a name,
 * an id, an image, several display flags and promotion labels with colours. fastjson fills every
 * annotated field from the JSON key named in its annotation.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class HomeWineListResult {
    @JSONField(name = "list")
    public List<HomeWineListItem> mList;
    @JSONField(name = "pageCount")
    public int mPageCount;

    /**
     * Label colours stay as raw strings and are not parsed here.
     */
    public static class PromotionLableItem {
        @JSONField(name = "type")//促销标签编号
        public int mType;
        @JSONField(name = "name")//促销标签名
        public String mName;
        @JSONField(name = "backColor")//背景色
        public String mBackColor;
        @JSONField(name = "wordColor")//文字颜色
        public String mWordColor;
    }

    public static class HomeWineListItem {

        @JSONField(name = "proPrice")
        public double mProPrice;
        @JSONField(name = "proName")//商品名
        public String mProName;
        @JSONField(name = "proId")//商品的id
        public int mProId;
        @JSONField(name = "jxPrice")
        public double mJxPrice;
        @JSONField(name = "proImg")//商品图片的url
        public String mProImg;
        @JSONField(name = "isSelection")//是否精选
        public boolean mIsSelection;
        @JSONField(name = "isSellOut")//是否售完
        public boolean mIsSellOut;
        @JSONField(name = "promotionList")//商品促销标签列表
        public List<PromotionLableItem> mPromotionList;
        @JSONField(name = "showVideoIcon")//视频标记，是否显示
        public boolean mShowVideoIcon;

        @JSONField(name = "storageProFlag")
        public boolean mStorageProFlag;
        /**
         * clubPrice is a BigDecimal while proPrice and jxPrice are doubles, so any arithmetic that
         * mixes them needs a conversion.
         */
        @JSONField(name = "clubPrice")
        public BigDecimal mClubPrice;
        /**
         * It has no JSONField annotation, so no explicit key names it, and nothing here assigns
         * it.
         */
        public int mPosition;
    }
}
