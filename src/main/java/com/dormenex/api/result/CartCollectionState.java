package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 购物车收藏状态
 *
 */
public class CartCollectionState {

    /**
     * 转入收藏夹
     */
    @JSONField(name = "save")
    public boolean mSave;
}
