/*
 * Receives JSON messages from the page shown in a WebViewActivity and dispatches them by type to
 * coupon, share, share-button and chat handlers. It switches to the activity's UI thread wherever
 * views are touched. It also keeps the page's close information: storeCloseInfo saves the raw JSON
 * and backs out of the page, and shouldPlayCouponTip later parses that saved JSON.
 * triggerDrawChance calls a page script on draw pages.
 */
package com.dormenex.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dormenex.client.bean.WapCallBean;
import com.dormenex.client.bean.WapCallCouponInfo;
import com.dormenex.client.bean.WapCallShareButtonHidden;
import com.dormenex.client.bean.WapCallShareInfo;
import com.dormenex.client.bean.WapCallXiaoNengInfo;
import com.dormenex.client.bean.WebViewCloseInfoBean;
import com.dormenex.client.login.ResultDispatcher;
import com.dormenex.client.pay.CouponReceiveTask;
import com.dormenex.client.pay.GenericResultTask;
import com.dormenex.client.pay.WxMiniProgramShareHandler;
import com.dormenex.client.pay.XiaoNengChatHandler;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.X5WebView;
import com.elderio.ui.R;

/**
 * 处理H5的调用
 */
public class WapCallHandler {

    private WebViewActivity activity;
    private X5WebView webView;

    // H5传递的关闭信息
    public String closeInfoJson = "";

    /**
     * 设置分享按钮显示状态的延迟操作
     */
    public Runnable pendingAction;

    public WapCallHandler(WebViewActivity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void reset() {
    }

    public void release() {
    }

    /**
     * 对JS调用或H5各种功能的响应
     * @param res
     */
    public void handleMessage(String res) {
        // Parses the message envelope: mType picks the branch and mMsg carries the payload JSON
        // handed to that branch's task. Types other than 1, 3, 7 and 8 fall through the switch and
        // are ignored.
        WapCallBean wapCallBean = JsonUtils.fromJson(
            res, WapCallBean.class);
        if (!CommonUtils.isNotEmpty(wapCallBean)) return;

        switch (wapCallBean.mType) {
            // 领取优惠券
            case 1: {
                new CouponReceiveTask(activity).handleResponse(
                        wapCallBean.mMsg, WapCallCouponInfo.class);
                break;
            }

            // 分享
            case 3: {
                new GenericResultTask<WapCallShareInfo>(activity).handleResponse(
                        wapCallBean.mMsg, WapCallShareInfo.class, new ResultDispatcher.ResultCallback<WapCallShareInfo>() {
                    @Override
                    public void onResult(WapCallShareInfo data) {
                        if (data == null || activity == null) {
                            return;
                        }

                        // With no share items, the launcher icon is decoded and used as the share
                        // image, so no network load is needed.
                        if (data.shareItems == null || data.shareItems.isEmpty()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.share(WapCallShareInfo.handleShareDate(data, BitmapFactory.decodeResource(AppContext.getInstance().getResources(),
                                                    R.drawable.icon_launcher_new)));
                                }
                            });
                            return;
                        }

                        String imageUrl;
                        // Only the first share item picks the image. Mini-program shares use
                        // wxminiImageUrl and others use shareImageUrl, each falling back to the
                        // top-level value on the data when the item's own URL is empty.
                        if (WxMiniProgramShareHandler.shareName.equals(data.shareItems.get(0).sharePlatform)) {
                            // 小程序分享使用 wxminiImageUrl
                            imageUrl = TextUtils.isEmpty(data.shareItems.get(0).wxminiImageUrl) 
                                ? data.wxminiImageUrl : data.shareItems.get(0).wxminiImageUrl;
                        } else {
                            imageUrl = TextUtils.isEmpty(data.shareItems.get(0).shareImageUrl) 
                                ? data.shareImageUrl : data.shareItems.get(0).shareImageUrl;
                        }

                        // Loads on the thread that runs onResult and waits for the result; only
                        // then does it post the share to the UI thread with that bitmap.
                        final Bitmap bitmap = ImageDisplayHelper.loadBitmapSync(imageUrl);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.share(WapCallShareInfo.handleShareDate(data, bitmap));
                            }
                        });
                    }
                });
                break;
            }

            // 分享按钮显示/隐藏状态
            case 8: {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Overrides requiresLogin to return false, for this message type only.
                        new GenericResultTask<WapCallShareButtonHidden>(activity) {
                            @Override
                            public boolean requiresLogin() {
                                return false;
                            }
                        }.handleResponse(
                                wapCallBean.mMsg, WapCallShareButtonHidden.class,
                                new ResultDispatcher.ResultCallback<WapCallShareButtonHidden>() {
                                    @Override
                                    public void onResult(final WapCallShareButtonHidden data) {
                                        // The result is only stored as pendingAction, not run
                                        // here. When run, it shows the share button unless
                                        // shareButtonHidden is "1"; for example, "0" or null shows
                                        // it.
                                        pendingAction = new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.setRightShareBtnVisible(!"1".equals(data.shareButtonHidden));
                                            }
                                        };
                                    }
                                });
                    }
                });
                break;
            }

            // 小能聊天
            case 7: {

                new XiaoNengChatHandler(activity).handleResponse(wapCallBean.mMsg, WapCallXiaoNengInfo.class);
                break;
            }
        }
    }

    /**
     * 保存H5传递的关闭信息并退出页面
     * @param res
     */
    public void storeCloseInfo(String res) {
        // Without both the activity and the web view, nothing is stored and the page stays open.
        if (!hasActivityAndWebView()) return;
        // Saved before leaving so that shouldPlayCouponTip can still read it after onBackPressed.
        closeInfoJson = res;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }

    /**
     * 抽奖页面时调用H5的getDrawChance()
     */
    public void triggerDrawChance() {
        Uri uri = Uri.parse(webView.getUrl());
        String path = uri.getPath();
        String host = uri.getHost();

        if (host == null || path == null) return;

        if (path.contains("draw") && host.contains("mmarket.shop.example")) {
            String str = "javascript:getDrawChance()";
            webView.loadUrl(str);
        }
    }

    /**
     * Returns false when a view is missing, nothing was stored, or the stored JSON does not parse
     * to an object; otherwise the parsed playCouponTip flag decides.
     */
    public boolean shouldPlayCouponTip() {
        if (!hasActivityAndWebView()) return false;
        if (StringUtils.isEmpty(closeInfoJson)) return false;
        WebViewCloseInfoBean closeInfoBean = JsonUtils.fromJson(closeInfoJson, WebViewCloseInfoBean.class);
        return closeInfoBean != null && closeInfoBean.playCouponTip;
    }

    /**
     * Reports a missing view through logError, which shows debug text via ToastHelper, before
     * returning false.
     */
    private boolean hasActivityAndWebView() {
        if (activity == null || webView == null) {
            logError(getClass().getSimpleName() + " : mActivity or mWebView is null");
            return false;
        } else {
            return true;
        }
    }

    private void logError(String msg) {
        ToastHelper.showDebugText(msg);
    }

}
