/*
 * Category page data: a list of banner modules and a list of attribute groups, each group holding
 * its categories. Category entries map id, name, image and isRed from JSON. Their index, parent
 * id, parent name and all-categories fields have no JSON annotation.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 *
 */
public class CatePageResult {

    /**
     * 广告模块列表
     */
    @JSONField(name = "moduleList")
    public List<CateBannerItem> mModuleList;

    /**
     * 分类属性列表
     */
    @JSONField(name = "attrList")
    public List<CateAttrListItem> mAttrList;

    public static class CateAttrListItem implements Serializable {
        /**
         * A fixed serialVersionUID of 1 keeps older serialized forms readable, as long as it is
         * left unchanged when fields change.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 属性ID
         */
        @JSONField(name = "id")
        public int mId;

        /**
         * 属性名称
         */
        @JSONField(name = "name")
        public String mName;

        /**
         * 属性下所有分类
         */
        @JSONField(name = "list")
        public List<CateListItem> mList;

        /**
         * 是否“全部分类”（为1是全部分类）
         */
        @JSONField(name = "isAll")
        public int mIsAll;
    }

    /**
     * Unlike the group-level mIsAll, this class's mIsAll has no JSON annotation.
     */
    public static class CateListItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 分类ID
         */
        @JSONField(name = "id")
        public int mId;

        /**
         * 分类名称
         */
        @JSONField(name = "name")
        public String mName;

        /**
         * 图片
         */
        @JSONField(name = "image")
        public String mImage;

        /**
         * 标识是否为新
         */
        @JSONField(name = "isRed")
        public int mIsRed;


        /**
         * 位置
         */
        public int mIndex;

        /**
         * 父分类
         */
        public int mParentId;

        /**
         * 父分类名称
         */
        public String mParentName;

        /**
         * 是否是，全部分类
         */
        public int mIsAll;

    }

    /**
     * A banner entry that, unlike the two category classes, is not Serializable.
     */
    public static class CateBannerItem {

        /**
         * 标题
         */
        @JSONField(name = "adTitle")
        public String mAdTitle;

        /**
         * 图片地址
         */
        @JSONField(name = "adImg")
        public String mAdImg;

        /**
         * Raw HTML content for the banner, held separately from the plain link in mAdLink.
         */
        @JSONField(name = "adHtmlContent")
        public String mAdHtmlContent;

        @JSONField(name = "adLink")
        public String mAdLink;
    }
}
