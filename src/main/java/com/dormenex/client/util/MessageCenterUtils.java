/*
 * Keeps unread-count badges in step by posting a MessageCenterQueryResult on EventBus, so
 * subscribers handle one type for both cases. refreshMessageCenter fetches the counts from the
 * server, and clearMessageCenter posts a zero count without any request.
 */
package com.dormenex.client.util;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.InfoAllCountRequest;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession;

/**
 * 刷新小红点消息
 */
public class MessageCenterUtils {

    /**
     * 刷新消息中心/小红点等
     */
    public static void refreshMessageCenter() {
        // With no valid, logged-in session, nothing is requested or posted, so existing badges
        // keep their values.
        if (UserSession.isSessionValid() && UserSession.isLoggedIn()) {
            InfoAllCountRequest request = new InfoAllCountRequest("0");
            ApiRequest<MessageCenterQueryResult> apiRequest = new ApiRequest<>(request);
            apiRequest.request(new ResultCallback<MessageCenterQueryResult>() {
                @Override
                public void onUIResult(RootResult<MessageCenterQueryResult> result) {
                    // Only business-ok results are posted; errors are ignored and the badges keep
                    // their previous counts.
                    if (RootResult.isBusinessOk(result)) {
                        EventBus.post(result.mData);
                    }
                }

                @Override
                public void onUIError(int errorCode, String errorDesc) {

                }
            }, MessageCenterQueryResult.class);
        }
    }

    public static void clearMessageCenter() {
        MessageCenterQueryResult data = new MessageCenterQueryResult();
        data.mCount = 0;
        EventBus.post(data);
    }

}
