/*
 * Holds review filter labels. Each label's display name comes from the key dispalyName, spelled
 * that way on the wire, and its type is an int code.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class O2OCommendTabResult {


    /**
     * 评论标签
     */
    @JSONField(name = "CommentLabel")
    public ArrayList<CommentLabel> mCommentLabel;

    public static class CommentLabel {

        /**
         * 标签名称
         */
        @JSONField(name = "dispalyName")
        public String mName;

        /**
         * 标签类型
         */
        @JSONField(name = "type")
        public int mType;

        /**
         * Has no JSON key, so every parsed label starts unselected.
         */
        public boolean mSelected = false;

    }

}
