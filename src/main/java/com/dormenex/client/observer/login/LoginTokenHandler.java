/*
 * Subscribes a UserLoginInfo listener from its static initializer, which the empty init()
 * triggers. When a login result carries a non-empty token, it refreshes the message center and
 * then posts a LoginStateEvent with state 1 for other observers.
 */
package com.dormenex.client.observer.login;

import android.text.TextUtils;

import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.MessageCenterUtils;

public class LoginTokenHandler {

    /**
     * Held statically so the weak reference in EventBus is not cleared.
     */
    private static TypedObserver<LoginInfoResult.UserLoginInfo> tokenListener = new TypedObserver(){
        @Override
        @SuppressWarnings("unchecked")
        public void notify(Object regResultObj) {
            onLogin((LoginInfoResult.UserLoginInfo)regResultObj);
        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }
        public void onLogin(LoginInfoResult.UserLoginInfo regResultObj) {
            // TextUtils.isEmpty treats null and "" alike, so a result without a token triggers
            // neither the refresh nor the event.
            if(regResultObj != null && !TextUtils.isEmpty(regResultObj.mToken)){
                MessageCenterUtils.refreshMessageCenter();
                LoginStateEvent event = new LoginStateEvent();
                event.state = 1;
                EventBus.post(event);
            }
        }

    };

    static {
        EventBus.register(tokenListener);
    }

    public static void init() {}
}
