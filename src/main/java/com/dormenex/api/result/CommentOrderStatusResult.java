package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 订单是否已经评论
 *
 */
public class CommentOrderStatusResult {

    /**
     * 0:未评论，1:已评论
     */
    @JSONField(name = "orderHaveComment")
    public int mOrderHaveComment;
}
