/*
 * Subscribes a listener for LoginInfoResult.UserLoginInfo messages. For each one it logs the
 * session user id and calls XiaoNengHelper.login2 with that id, the user name, and 1 or 0 for
 * mClubUser. Registration happens in the static initializer, so calling the empty init() is what
 * loads the class and subscribes it, once per class load.
 */
package com.dormenex.client.observer.login;

import com.dormenex.log.Logger;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.XiaoNengHelper;

public class LoginChatHandler {

    /**
     * This static field is the strong reference that keeps the weakly held EventBus entry alive;
     * the raw anonymous type is why notify takes Object and casts.
     */
    private static TypedObserver<LoginInfoResult.UserLoginInfo> chatListener = new TypedObserver() {
        @Override
        @SuppressWarnings("unchecked")
        public void notify(Object regResultObj) {
            onLogin((LoginInfoResult.UserLoginInfo)regResultObj);
        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }
        private void onLogin(LoginInfoResult.UserLoginInfo regResultObj) {
            if(regResultObj == null) {
                return;
            }
            Logger.info("login", "XiaoNengUtil.login() uid:" + UserSession2.getUserId());
            XiaoNengHelper.login2(String.valueOf(UserSession2.getUserId()), regResultObj.mUserName,
                    regResultObj.mClubUser ? 1 : 0);

        }
    };

    static {
        EventBus.register(chatListener);
    }

    public static void init() {}
}
