/*
 * Maps one page of product reviews. It holds the page count and the review entries, and each entry
 * carries author details, text, a star score and image pairs in small and big sizes.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EvaluateListResult {

    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "list")
    public List<EvaList> mEvaList;

    public static class EvaList {
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "userImage")
        public String mUserImage;
        @JSONField(name = "userLevel")
        public String mUserLevel;
        @JSONField(name = "createTime")
        public String mCreateTime;
        @JSONField(name = "content")
        public String mContent;
        /**
         * A float, so a half-star score such as 4.5 keeps its fraction.
         */
        @JSONField(name = "star")
        public float mStar;
        /**
         * Each Image pairs a thumbnail URL with a full-size URL for the same picture.
         */
        @JSONField(name = "imageList")
        public List<Image> mImageList;
    }

    public static class Image {
        @JSONField(name = "smallImage")
        public String mSmallImage;
        @JSONField(name = "bigImage")
        public String mBigImage;
    }
}
