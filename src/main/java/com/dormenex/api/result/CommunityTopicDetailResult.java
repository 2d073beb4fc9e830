/*
 * Full detail of one community topic: its tid, praise state and count, delete and blacklist flags,
 * circle, subject, message, share data, images, author and view count. The body can arrive as
 * message, images and products, and also as mMixedDataList. mIsMixed is the flag sent alongside
 * them, and this class does not choose between them.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityTopicDetailResult {

    @JSONField(name = "tid")
    public int mTid;
    @JSONField(name = "alreadyPraise")
    public boolean mAlreadyPraise;
    @JSONField(name = "praise")
    public int mPraise;
    @JSONField(name = "canDel")
    public boolean mCanDel;
    @JSONField(name = "isMixed")
    public boolean mIsMixed;
    @JSONField(name = "isBlacklist")
    public boolean mIsBlacklist;
    @JSONField(name = "forbiddenPublishComment")
    public boolean mForbiddenPublishComment;
    /**
     * Reuses the circle model from the circle list, so the same keys are read here for a single
     * circle.
     */
    @JSONField(name = "circleInfo")
    public CommunityCircleInfoResult mCircleInfo;
    @JSONField(name = "topicType")
    public String mTopicType;
    @JSONField(name = "subject")
    public String mSubject;
    @JSONField(name = "proInfo")
    public List<CommunityProductInfoResult> mProInfo;
    @JSONField(name = "message")
    public String mMessage;
    @JSONField(name = "shareText")
    public String mShareText;
    @JSONField(name = "shareImage")
    public String mShareImage;
    @JSONField(name = "shareLink")
    public String mShareLink;
    @JSONField(name = "images")
    public List<Image> mImages;
    @JSONField(name = "memberBo")
    public CommunityUserInfoResult mMemberBo;
    @JSONField(name = "datelineText")
    public String mDatelineText;
    /**
     * An int, unlike the list model's viewsTextNum text, so it stays 0 when absent.
     */
    @JSONField(name = "viewNum")
    public int mViewNum;
    @JSONField(name = "mixedDataList")
    public List<MixDataItem> mMixedDataList;

    /**
     * One block of mixed content. mMixedType is a string code that is not interpreted here, and
     * the text, image and product fields sit side by side in every item.
     */
    public static class MixDataItem {
        @JSONField(name = "mixedType")
        public String mMixedType;
        @JSONField(name = "content")
        public String mContent;
        @JSONField(name = "bigImageUrl")
        public String mBigImageUrl;
        /**
         * The product fields are all read as sent, with the price kept as a string.
         */
        @JSONField(name = "pid")
        public int mPid;
        @JSONField(name = "proName")
        public String mProName;
        @JSONField(name = "proImgUrl")
        public String mProImgUrl;
        @JSONField(name = "proPrice")
        public String mProPrice;
    }

    /**
     * Holds only a small image URL. CommunityTopicListResult.TopicResult reuses this type for its
     * images.
     */
    public static class Image {
        @JSONField(name = "smallImageUrl")
        public String mSmallImageUrl;
    }
}
