/*
 * Holds the comment center header from JSON: a gold count, a rule link, banners and tabs. Each tab
 * has a state, a name and a product count.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentCenterHeaderResult {

    @JSONField(name = "goldNum")
    public int mGoldNum;
    @JSONField(name = "ruleLink")
    public String mRuleLink;
    @JSONField(name = "bannerList")
    public List<CommentCenterBannerList> mCommentCenterBannerList;
    @JSONField(name = "tabList")
    public List<CommentCenterTabList> mCommentCenterTabList;

    public static class CommentCenterTabList {
        /**
         * Each tab's int state. CommentCenterPrductResult has no matching field, so how a state
         * picks a product list is not decided here.
         */
        @JSONField(name = "state")
        public int mState;
        @JSONField(name = "name")
        public String mName;
        /**
         * The count shown with the tab, parsed as sent and not recomputed from any list.
         */
        @JSONField(name = "productNum")
        public int mProductNum;
    }

    public static class CommentCenterBannerList {
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "linkUrl")
        public String mLinkUrl;
    }
}
