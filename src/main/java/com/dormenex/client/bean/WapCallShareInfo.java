/*
 * Holds share parameters parsed from JSON and turns them into the per-platform ShareBean list that
 * a share panel shows. Three static builders fill that list. getProductShareDate always makes five
 * fixed entries led by a mini-program entry. handleShareDate makes five fixed entries led by
 * WeChat friends, or, if the JSON supplied items, fills their blank fields from the top-level
 * values. getO2OProductShareDate makes one entry per given platform key, in the given order. Each
 * builder maps a platform key to an icon resource and a display name by comparing it with the
 * share handlers' constants.
 */
package com.dormenex.client.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.pay.WeiboShareHandler;
import com.dormenex.client.pay.WeixinCircleShareHandler;
import com.dormenex.client.pay.WxMiniProgramShareHandler;
import com.dormenex.client.pay.QqShareChannel;
import com.dormenex.client.pay.QzoneShareChannel;
import com.dormenex.client.pay.WeChatShare;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * wap 调用点击分享的参数
 */
public class WapCallShareInfo {
    @JSONField(name = "shareImageUrl")
    public String shareImageUrl;
    @JSONField(name = "shareContext")
    public String shareContext;
    @JSONField(name = "shareTitle")
    public String shareTitle;
    @JSONField(name = "shareUrl")
    public String shareUrl;
    /**
     * The top-level wxminiTitle, wxminiContext, wxminiPageUrl and wxminiImageUrl are read only as
     * fallbacks in handleShareDate; the other two builders copy wxminiPath alone and take the rest
     * of the mini-program fields from the general share fields.
     */
    @JSONField(name = "wxminiPath")
    public String wxminiPath;
    @JSONField(name = "wxminiTitle")
    public String wxminiTitle;
    @JSONField(name = "wxminiContext")
    public String wxminiContext;
    @JSONField(name = "wxminiPageUrl")
    public String wxminiPageUrl;

    @JSONField(name = "wxminiImageUrl")
    public String wxminiImageUrl;

    /**
     * getProductShareDate and getO2OProductShareDate replace this list outright and return it,
     * while handleShareDate keeps it and edits its items in place when it is non-empty.
     */
    @JSONField(name = "shareItems")
    public List<ShareBean> shareItems;

    /**
     * Set in code rather than read by key; the product builders copy this reference into every
     * entry, while handleShareDate uses its own bitmap argument and never reads this field.
     */
    public Bitmap mImageBitmap;//小图

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value of wxminiPath makes this return
     * false.
     */
    public boolean isWxMiniProgramShare() {
        return (!TextUtils.isEmpty(wxminiPath));
    }

    /**
     * Returns null for a null input and otherwise returns the object's own shareItems after
     * replacing it with five new entries. Entry 0 is the mini-program and gets only wxmini fields,
     * filled from the general title, context, image and URL plus wxminiPath. Entries 1 to 4 get
     * the general fields. All five share the same bitmap reference.
     */
    public static List<ShareBean> getProductShareDate(WapCallShareInfo wapCallShareInfo) {
        if (wapCallShareInfo == null) {
            return null;
        }
        // Any items parsed from JSON are discarded, so the result never depends on a shareItems
        // array sent with the parameters.
        wapCallShareInfo.shareItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ShareBean bean = new ShareBean();
            // Index 0 is kept for the mini-program, matching the platform set at index 0 below;
            // its general share fields stay null.
            if (i == 0) {
                bean.wxminiPath = wapCallShareInfo.wxminiPath;
                bean.wxminiTitle = wapCallShareInfo.shareTitle;
                bean.wxminiContext = wapCallShareInfo.shareContext;
                bean.wxminiImageUrl = wapCallShareInfo.shareImageUrl;
                bean.wxminiPageUrl = wapCallShareInfo.shareUrl;
                bean.mImageBitmap = wapCallShareInfo.mImageBitmap;
            } else {
                bean.shareImageUrl = wapCallShareInfo.shareImageUrl;
                bean.shareContext = wapCallShareInfo.shareContext;
                bean.shareTitle = wapCallShareInfo.shareTitle;
                bean.shareUrl = wapCallShareInfo.shareUrl;
                bean.mImageBitmap = wapCallShareInfo.mImageBitmap;
            }
            wapCallShareInfo.shareItems.add(bean);
        }
        // Keys, icons and labels are set by index after the loop, so this order must stay aligned
        // with the index-0 branch: mini-program, WeChat circle, QQ, Qzone, Weibo.
        wapCallShareInfo.shareItems.get(0).sharePlatform = WxMiniProgramShareHandler.shareName;
        wapCallShareInfo.shareItems.get(1).sharePlatform = WeixinCircleShareHandler.shareName;
        wapCallShareInfo.shareItems.get(2).sharePlatform = QqShareChannel.shareName;
        wapCallShareInfo.shareItems.get(3).sharePlatform = QzoneShareChannel.shareName;
        wapCallShareInfo.shareItems.get(4).sharePlatform = WeiboShareHandler.shareName;
        // The mini-program entry reuses the WeChat friends icon.
        wapCallShareInfo.shareItems.get(0).shareIcon = R.drawable.share_weixin_icon;
        wapCallShareInfo.shareItems.get(1).shareIcon = R.drawable.share_weixin_circle;
        wapCallShareInfo.shareItems.get(2).shareIcon = R.drawable.share_qq;
        wapCallShareInfo.shareItems.get(3).shareIcon = R.drawable.share_qq_qzone;
        wapCallShareInfo.shareItems.get(4).shareIcon = R.drawable.share_weibo;
        wapCallShareInfo.shareItems.get(0).sharePlatformName = "小程序";
        wapCallShareInfo.shareItems.get(1).sharePlatformName = "朋友圈";
        wapCallShareInfo.shareItems.get(2).sharePlatformName = "QQ好友";
        wapCallShareInfo.shareItems.get(3).sharePlatformName = "QQ空间";
        wapCallShareInfo.shareItems.get(4).sharePlatformName = "新浪微博";
        return wapCallShareInfo.shareItems;
    }

    /**
     * Builds the share list with iconLow as the bitmap of every entry. shareInfo must not be null,
     * because its shareItems is read without a check. With no supplied items it returns a new
     * five-entry list that is not stored back into shareInfo; otherwise it returns the supplied
     * list itself after filling its blank fields.
     */
    public static List<ShareBean> handleShareDate(WapCallShareInfo shareInfo, Bitmap iconLow) {
        List<ShareBean> shareBeens = null;
        // Null and empty lists both take the default path, and no mini-program entry is created on
        // it.
        if (shareInfo.shareItems == null || shareInfo.shareItems.isEmpty()) {
            shareBeens = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                ShareBean bean = new ShareBean();
                bean.shareImageUrl = shareInfo.shareImageUrl;
                bean.shareContext = shareInfo.shareContext;
                bean.shareTitle = shareInfo.shareTitle;
                bean.shareUrl = shareInfo.shareUrl;
                // iconLow takes the place of shareInfo.mImageBitmap for every entry.
                bean.mImageBitmap = iconLow;
                shareBeens.add(bean);
            }
            // Index 0 here uses WeChatShare.shareTag, while getProductShareDate puts the
            // mini-program key there, so the two five-entry lists differ in their first platform.
            shareBeens.get(0).sharePlatform = WeChatShare.shareTag;
            shareBeens.get(1).sharePlatform = WeixinCircleShareHandler.shareName;
            shareBeens.get(2).sharePlatform = QqShareChannel.shareName;
            shareBeens.get(3).sharePlatform = QzoneShareChannel.shareName;
            shareBeens.get(4).sharePlatform = WeiboShareHandler.shareName;
            shareBeens.get(0).shareIcon = R.drawable.share_weixin_icon;
            shareBeens.get(1).shareIcon = R.drawable.share_weixin_circle;
            shareBeens.get(2).shareIcon = R.drawable.share_qq;
            shareBeens.get(3).shareIcon = R.drawable.share_qq_qzone;
            shareBeens.get(4).shareIcon = R.drawable.share_weibo;
            shareBeens.get(0).sharePlatformName = "微信好友";
            shareBeens.get(1).sharePlatformName = "朋友圈";
            shareBeens.get(2).sharePlatformName = "QQ好友";
            shareBeens.get(3).sharePlatformName = "QQ空间";
            shareBeens.get(4).sharePlatformName = "新浪微博";
        } else {
            // Each supplied item keeps its own non-empty values and falls back to the top-level
            // ones; for example an item with shareTitle "" and a top-level shareTitle "Sale" ends
            // with "Sale".
            shareBeens = shareInfo.shareItems;
            for (int i = 0; i < shareInfo.shareItems.size(); i++) {
                shareInfo.shareItems.get(i).shareImageUrl = TextUtils.isEmpty(shareInfo.shareItems.get(i).shareImageUrl) ? shareInfo.shareImageUrl : shareInfo.shareItems.get(i).shareImageUrl;
                shareInfo.shareItems.get(i).shareContext = TextUtils.isEmpty(shareInfo.shareItems.get(i).shareContext) ? shareInfo.shareContext : shareInfo.shareItems.get(i).shareContext;
                shareInfo.shareItems.get(i).shareTitle = TextUtils.isEmpty(shareInfo.shareItems.get(i).shareTitle) ? shareInfo.shareTitle : shareInfo.shareItems.get(i).shareTitle;
                shareInfo.shareItems.get(i).shareUrl = TextUtils.isEmpty(shareInfo.shareItems.get(i).shareUrl) ? shareInfo.shareUrl : shareInfo.shareItems.get(i).shareUrl;
                // The bitmap is overwritten even when an item already has one.
                shareInfo.shareItems.get(i).mImageBitmap = iconLow;

                // Icon and label come from the platform key; an item whose key matches none of
                // these branches keeps whatever shareIcon and sharePlatformName it already had.
                if (WeChatShare.shareTag.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_weixin_icon;
                    shareInfo.shareItems.get(i).sharePlatformName = "微信好友";
                } else if (WeixinCircleShareHandler.shareName.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_weixin_circle;
                    shareInfo.shareItems.get(i).sharePlatformName = "朋友圈";
                } else if (QqShareChannel.shareName.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_qq;
                    shareInfo.shareItems.get(i).sharePlatformName = "QQ好友";
                } else if (QzoneShareChannel.shareName.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_qq_qzone;
                    shareInfo.shareItems.get(i).sharePlatformName = "QQ空间";
                } else if (WeiboShareHandler.shareName.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_weibo;
                    shareInfo.shareItems.get(i).sharePlatformName = "新浪微博";
                } else if (WxMiniProgramShareHandler.shareName.equals(shareInfo.shareItems.get(i).sharePlatform)) {
                    shareInfo.shareItems.get(i).shareIcon = R.drawable.share_weixin_icon;
                    shareInfo.shareItems.get(i).sharePlatformName = "小程序";

                    shareInfo.shareItems.get(i).wxminiTitle = TextUtils.isEmpty(shareInfo.shareItems.get(i).wxminiTitle) ? shareInfo.wxminiTitle : shareInfo.shareItems.get(i).wxminiTitle;
                    shareInfo.shareItems.get(i).wxminiContext = TextUtils.isEmpty(shareInfo.shareItems.get(i).wxminiContext) ? shareInfo.wxminiContext : shareInfo.shareItems.get(i).wxminiContext;
                    shareInfo.shareItems.get(i).wxminiPageUrl = TextUtils.isEmpty(shareInfo.shareItems.get(i).wxminiPageUrl) ? shareInfo.wxminiPageUrl : shareInfo.shareItems.get(i).wxminiPageUrl;
                    shareInfo.shareItems.get(i).wxminiPath = TextUtils.isEmpty(shareInfo.shareItems.get(i).wxminiPath) ? shareInfo.wxminiPath : shareInfo.shareItems.get(i).wxminiPath;
                    shareInfo.shareItems.get(i).wxminiImageUrl = TextUtils.isEmpty(shareInfo.shareItems.get(i).wxminiImageUrl) ? shareInfo.wxminiImageUrl : shareInfo.shareItems.get(i).wxminiImageUrl;
                }
            }
        }
        return shareBeens;
    }

    /**
     * One entry in the share panel. The JSON-keyed fields can come from a supplied shareItems
     * array, and mImageBitmap, shareIcon and sharePlatformName are filled in by the builders
     * above. The builders fill the wxmini fields for mini-program entries and the general fields
     * for the others.
     */
    public static class ShareBean {

        @JSONField(name = "shareImageUrl")
        public String shareImageUrl;
        @JSONField(name = "shareContext")
        public String shareContext;
        @JSONField(name = "shareTitle")
        public String shareTitle;
        @JSONField(name = "shareUrl")
        public String shareUrl;
        @JSONField(name = "sharePlatform")
        public String sharePlatform;
        @JSONField(name = "wxminiPath")
        public String wxminiPath;
        @JSONField(name = "wxminiTitle")
        public String wxminiTitle;
        @JSONField(name = "wxminiContext")
        public String wxminiContext;
        @JSONField(name = "wxminiImageUrl")
        public String wxminiImageUrl;
        @JSONField(name = "wxminiPageUrl")
        public String wxminiPageUrl;
        public Bitmap mImageBitmap;
        /**
         * Drawable resource id that the builders choose by comparing sharePlatform with the
         * handler constants.
         */
        public int shareIcon;
        public String sharePlatformName;
        public boolean is_XLS_WxMiniProgramShare;
    }

    // 根据接口返回列表返回
    public static List<ShareBean> getO2OProductShareDate(WapCallShareInfo shareInfo, List<String> shareItems) {
        // Builds one entry per key in the given order and replaces shareInfo.shareItems with them.
        // shareItems must not be null, and no key in it may be null, since equals is called on
        // each key. Duplicate keys give duplicate entries. A key that matches no handler still
        // gets an entry with the general fields, but its icon and label stay unset.
        if (shareInfo == null) {
            return null;
        }
        shareInfo.shareItems = new ArrayList<>();
        for (int i = 0; i < shareItems.size(); i++) {
            ShareBean bean = new ShareBean();
            String key = shareItems.get(i);
            // As in getProductShareDate, the mini-program entry takes its wxmini fields from the
            // general title, context, image and URL, but here it is picked by key rather than by
            // position.
            if (key.equals(WxMiniProgramShareHandler.shareName)) {
                bean.wxminiPath = shareInfo.wxminiPath;
                bean.wxminiTitle = shareInfo.shareTitle;
                bean.wxminiContext = shareInfo.shareContext;
                bean.wxminiImageUrl = shareInfo.shareImageUrl;
                bean.wxminiPageUrl = shareInfo.shareUrl;
                bean.mImageBitmap = shareInfo.mImageBitmap;
            } else {
                bean.shareImageUrl = shareInfo.shareImageUrl;
                bean.shareContext = shareInfo.shareContext;
                bean.shareTitle = shareInfo.shareTitle;
                bean.shareUrl = shareInfo.shareUrl;
                bean.mImageBitmap = shareInfo.mImageBitmap;
            }
            // The key is stored as given, and the lookup below compares against this same string.
            bean.sharePlatform = key;
            // WeChat friends and the mini-program share one icon and differ only in their label.
            if (WeChatShare.shareTag.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_weixin_icon;
                bean.sharePlatformName = "微信好友";
            } else if (WeixinCircleShareHandler.shareName.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_weixin_circle;
                bean.sharePlatformName = "朋友圈";
            } else if (QqShareChannel.shareName.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_qq;
                bean.sharePlatformName = "QQ好友";
            } else if (QzoneShareChannel.shareName.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_qq_qzone;
                bean.sharePlatformName = "QQ空间";
            } else if (WeiboShareHandler.shareName.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_weibo;
                bean.sharePlatformName = "新浪微博";
            } else if (WxMiniProgramShareHandler.shareName.equals(bean.sharePlatform)) {
                bean.shareIcon = R.drawable.share_weixin_icon;
                bean.sharePlatformName = "小程序";
            }
            shareInfo.shareItems.add(bean);
        }
        return shareInfo.shareItems;
    }
}
