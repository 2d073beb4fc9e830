package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentDetailResult {

    @JSONField(name = "productImage")
    public String mProductImage;
    @JSONField(name = "productName")
    public String mProductName;
    @JSONField(name = "firstComment")
    public Comment mFirstComment;
    @JSONField(name = "onceComment")
    public Comment mOnceComment;
    @JSONField(name = "labels")
    public List<CommentLabel> mLabels;
    @JSONField(name = "isAnonymity")
    public int mIsAnonymity;
    @JSONField(name = "statusInfo")
    public String mStatusInfo;
    @JSONField(name = "productId")
    public int mProductId;

    public static class Comment {
        @JSONField(name = "comment")
        public String mComment;
    }
}
