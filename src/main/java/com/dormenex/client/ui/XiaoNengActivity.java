/*
 * Hosts the chat screen from the SDK's ChatActivity and sends links tapped in chat messages to the
 * app's own URL navigation.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uicore.XNSDKUICore;

import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.Navigator;

/**
 * 小能聊天页面
 */

public class XiaoNengActivity extends ChatActivity implements OnMsgUrlClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The URL click listener is registered with the SDK before super.onCreate builds the chat
        // screen.
        Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(this);
        super.onCreate(savedInstanceState);
        XNSDKUICore.getInstance().getCurrentChatSessionData()._chatParams.clickurltoshow_type =1;
    }

    /**
     * URL、Email或者电话号码点击回调
     *
     * @param type 1：点击的是url链接，可以自行处理 2：点击的是邮箱地址，可以自行处理<br/>
     *             3：点击的是电话号码，可以自行处理
     */
    @Override
    public void onClickUrlorEmailorNumber(int type, String url) {
        // Only type 1 is handled, so emails and phone numbers do nothing; the link opens from the
        // topmost tracked activity and is dropped when there is none.
        if (type == 1) {
            Activity activity = ActivityStackHelper.currentActivity();
            if (activity != null) {
                Navigator.openUrl(activity, url);
            }
        }
    }


}
