/*
 * Carries the launch-screen response: an image entry under the JSON key imageMap and an app-store
 * link under mLinkurl. The Java field names differ from the JSON keys, so renaming a field keeps
 * the wire format, but changing a name attribute changes it.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * description:  启动页返回数据数据
 */
public class LaunchPageInfoResult {

    /**
     * 启动页图片信息
     */
    @JSONField(name = "imageMap")
    public LaunchPageInfo mLaunchPageInfo;

    /**
     * 应用商城跳转链接
     */
    @JSONField(name = "mLinkurl")
    public String mAppLink;


    /**
     * Image entry. mState holds the validity value as a plain string exactly as sent; nothing here
     * parses it.
     */
    public static class LaunchPageInfo {
        /**
         * 启动页图片有效期
         */
        @JSONField(name = "state")
        public String mState;

        /**
         * 启动页图片点击事件地址
         */
        @JSONField(name = "gotoUrl")
        public String mGotoUrl;

        /**
         * 启动页图片id
         */
        @JSONField(name = "id")
        public int mId;

        /**
         * 启动按图片地址
         */
        @JSONField(name = "url")
        public String mUrl;
    }
}
