/*
 * Static front for the signed-in user's state. Most reads and writes go to UserSession2 or to the
 * session package's UserSession store, while a few flags live only in memory. A user counts as
 * logged in when UserSession2 holds a non-empty credential. logout clears local data and posts a
 * LoginStateEvent with state 2. The observer registered in the static block receives that same
 * event and resets the in-memory fields. logoutWithError runs that logout on the main thread and
 * then opens MainActivity on its user-centre tab.
 */
package com.dormenex.client.comm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dormenex.api.request.LogoutRequest;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.IMHelper;
import com.dormenex.client.util.MessageCenterUtils;
import com.dormenex.client.util.RegionCache;
import com.dormenex.client.util.WebViewHelper;
import com.dormenex.client.widget.ToastHelper;

import java.util.Date;

public class UserSession {
    private static String userId = "";
    private static boolean isDebugMode = false;
    private static String testClubUrl = "https://test-member.shop.example/club/index";
    private static String clubUrl = "https://member.shop.example/club/index";
    /**
     * Fixed at class load from EnvironmentConfig.overrideEnabled; it serves as the fallback when
     * no club URL is stored.
     */
    private static String defaultClubUrl = EnvironmentConfig.overrideEnabled ? testClubUrl : clubUrl;
    private static boolean privacyAccepted = false;
    private static boolean isEnabled = false;
    private static String cachedUrl = null;
    /**
     * Kept in memory only, so it starts false again in each process.
     */
    private static boolean tryClubCounted = false;

    public static TypedObserver<LoginStateEvent> loginStateObserver = new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent loginStateEvent) {
            handleLoginState(loginStateEvent);
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }

        public void handleLoginState(LoginStateEvent loginStateEvent) {
            // state 2: user logged out
            if(loginStateEvent != null && loginStateEvent.state == 2) {
                UserSession.userId = "";
                UserSession.privacyAccepted = false;
                isEnabled = false;
                cachedUrl = null;
            }
        }
    };

    static {
        // Runs when the class is first used, so logout events are seen only from then on.
        EventBus.register(loginStateObserver);
    }

    private String sessionKey;

    /**
     * Returns the value UserSession2 stores as the user name; saveSessionToken writes that same
     * slot.
     */
    public static String getSessionToken() {
        return UserSession2.getUserName();
    }

    public synchronized void saveSessionToken(String sessionToken) {
        UserSession2.setUserName(sessionToken);
    }

    /**
     * The field always takes the new value, but UserSession2's nickname is written only for a
     * non-empty key.
     */
    public synchronized void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        if (!TextUtils.isEmpty(sessionKey)) {
            UserSession2.setNickName(sessionKey);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM creates INSTANCE
     * exactly once.
     */
    private static class InstanceHolder {
        private static UserSession INSTANCE = new UserSession();
    }

    private UserSession() {
    }

    public static UserSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void setEnabled(boolean isEnabled) {
        // isEnabled is static, so this sets the one shared flag that the logout observer also
        // clears.
        this.isEnabled = isEnabled;
    }

    public synchronized boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Writes the shared static userId and, when it is non-empty, UserSession2's user image.
     * getUserId reads UserSession2, not this field.
     */
    public synchronized void setUserId(String userId) {
        this.userId = userId;
        if (!TextUtils.isEmpty(userId)) {
            UserSession2.setUserImage(userId);
        }
    }

    public synchronized void setCachedUrl(String url) {
        // Persisted first, then cached, so getCachedUrl returns it without reading the store
        // again.
        com.dormenex.client.session.UserSession.setClubUrl(url);
        cachedUrl = url;
    }

    public synchronized String getCachedUrl() {
        // When the cache is empty or was cleared by a logout, rereads the stored URL, falling back
        // to defaultClubUrl.
        if(TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = com.dormenex.client.session.UserSession.getClubUrl(defaultClubUrl);
        }
       return cachedUrl;
    }

    public static synchronized boolean isLoggedIn() {
        return hasSessionToken();
    }

    /**
     * Logged in means a non-empty credential, not a non-empty user name.
     */
    public static synchronized boolean hasSessionToken() {
        String key =  UserSession2.getCredential();
        return !TextUtils.isEmpty(key);
    }

    public static String getUserCredential() {
        return UserSession2.getCredential();
    }

    public static String getUserName() {
        return UserSession2.getUserName();
    }

    public static String getPhoneNumber() {
        return UserSession2.getPhoneNumber();
    }

    public static String getAvatarUrl() {
        return UserSession2.getAvatarUrl();
    }

    public static boolean hasUserName() {
        return !TextUtils.isEmpty(UserSession2.getUserName());
    }

    /**
     * Reads the static flag that a logout event resets to false.
     */
    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public synchronized void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public static void logout(boolean needServer){
        // Clearing the message center and the IM logout run before the login check, so they happen
        // even with no session.
        MessageCenterUtils.clearMessageCenter();
        // Read before the clearing steps below, so the server logout request still carries it.
        String token = getUserCredential();
        IMHelper.logout3();
        // Without a session nothing else runs: no event, no server call and no logout time.
        if(!isLoggedIn()){
            return;
        }
        DeviceInfo.clearUserData();
        UserSession2.setUserEmail("");
        RegionCache.clearSecondaryRegion();
        RegionCache.clearPrimaryRegion();
        WebViewHelper.clearCookies(AppContext.getInstance());
        // Posted before the server request. The static observer above responds by resetting
        // userId, the privacy flag, the enabled flag and the cached URL.
        notifyLogout();
        if(needServer){
            LogoutRequest request = new LogoutRequest(token);
            new ApiRequest<>(request).request(null, EmptyResult.class);
        }
        // Records the logout moment in epoch milliseconds, then marks the stored session as logged
        // out.
        com.dormenex.client.session.UserSession.setLogoutTime(Long.valueOf(new Date().getTime()).longValue());
        com.dormenex.client.session.UserSession.setLoggedIn(false);
    }

    public static void logoutFromServer(){
        logout(true);
    }

    private static void notifyLogout(){
        LoginStateEvent event = new LoginStateEvent();
        // 2 is the state value that handleLoginState treats as a logout.
        event.state = 2;
        EventBus.post(event);
    }

    public synchronized static void logoutWithError(final RootResult<?> result) {
        // Posted to the main looper, so the logout, toast and activity start run on the UI thread
        // whatever thread reports the error. The synchronized lock covers only the posting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                logoutFromServer();
                ToastHelper.showTextNoCheck(RootResult.getErrorMessage(result));
                Intent intent = new Intent();
                intent.setClass(AppContext.getInstance(), MainActivity.class);
                // The "tab" extra selects the user-centre tab. NEW_TASK is needed because the
                // application context starts the activity, and CLEAR_TOP drops activities above an
                // existing MainActivity.
                intent.putExtra("tab", TabType.USERCENTER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppContext.getInstance().startActivity(intent);
            }
        });
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * Kept only in memory.
     */
    public static void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    /**
     * Gives the same result as isLoggedIn.
     */
    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserId() {
        return UserSession2.getUserId();
    }

    public static boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    /** Whether the club trial prompt was already counted in this run of the app. */
    public static boolean isClickTryClubCopyWriting() {
        return tryClubCounted;
    }

    public static void setClickTryClubCopyWriting(boolean counted) {
        tryClubCounted = counted;
    }


}
