/*
 * Subscribes a UserLoginInfo listener when the class initializes, which the empty init() triggers.
 * Each login result then has its token and user id copied into DeviceInfo, and its name, image and
 * nickname into UserSession2. The static field keeps the listener reachable, since EventBus holds
 * it only weakly.
 */
package com.dormenex.client.observer.login;

import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.DeviceInfo;

public class LoginUserInfoHandler {

    private static TypedObserver<LoginInfoResult.UserLoginInfo> userInfoListener = new TypedObserver() {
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
            DeviceInfo.setUserToken(regResultObj.mToken);
            // The numeric user id is stored as its decimal string as the push token, so 1024
            // becomes "1024".
            DeviceInfo.setPushToken(String.valueOf(regResultObj.mUserId));
            UserSession2.setUserName(regResultObj.mUserName);
            UserSession2.setUserImage(regResultObj.mUserImage);
            UserSession2.setNickName(regResultObj.mNickName);
        }
    };

    static {
        EventBus.register(userInfoListener);
    }
    
    public static void init() {
    }
}
