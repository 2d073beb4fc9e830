/*
 * Left-hand category list. Each entry maps an id, a name and a hot flag from JSON, and adds
 * mIsCheck as a client-side selection flag.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 分类页左侧列表
 *
 */
public class CateLeftPageResult {
    /**
     * 分类列表
     */
    @JSONField(name = "cateList")
    public List<CateListItem> mCateList;

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * CateLeftPageResult.
     */
    public class CateListItem {

        /**
         * 标识ID
         */
        @JSONField(name = "cateIdAlias")
        public int mId;

        /**
         * 分类名字
         */
        @JSONField(name = "cateName")
        public String mName;

        /**
         * 是否是热门（为1是热门）
         */
        @JSONField(name = "cateHot")
        public int mIsHot;

        //----------客户端自己的属性---------------
        public boolean mIsCheck = false;
    }
}
