package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentSuccessfulResult {

    @JSONField(name = "state")
    public int mState;
    @JSONField(name = "commentId")
    public String mCommentId;
}
