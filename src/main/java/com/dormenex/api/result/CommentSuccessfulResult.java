/*
 * Reply holding a state int and the comment id as a string. Being Serializable, it can be passed
 * where Java serialization is required.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CommentSuccessfulResult implements Serializable {

    @JSONField(name = "state")
    public int mState;
    @JSONField(name = "commentId")
    public String mCommentId;
}
