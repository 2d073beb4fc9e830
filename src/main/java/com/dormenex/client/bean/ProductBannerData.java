/*
 * One product-detail banner slot that holds an image URL or a video player view, chosen by type.
 */
package com.dormenex.client.bean;

import android.view.View;

/**
 * 产品详情 banner item
 */
public class ProductBannerData {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    // 视频控件是否已被添加
    public boolean isVideoAdded = false;
    public int type ;
    public String imgUrl;
    // 视频播放器控件
    public View videoView;
}
