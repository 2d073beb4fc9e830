/*
 * Reads and writes the app's local settings, each under a fixed key in the private "user_session"
 * file through PrefsHelper; this class holds no cached copy, so each getter sees the last setter's
 * value. Many differently named accessors share a key: "aoi_name", "city_code", "latitude" and
 * "longitude" are written by the location, near-by, store and shop setters alike, and the last
 * writer wins for all their getters. The hand-picked city keeps its own "selected_" keys. The
 * signed-in checks ask comm.UserSession and UserSession2 instead.
 */
package com.dormenex.client.session;

import android.text.TextUtils;

/**
 * The app's own settings in the "user_session" preferences: where the user is (one place: the
 * device's fix or the place chosen for the near-by stores; the city picked; the store), server and start-up state, and
 * the one-time tips and guides. What belongs to the signed-in user is in UserSession2.
 */
public class UserSession {

    /**
     * Every accessor and clear use this file name; changing it makes all getters read a fresh
     * file, so saved settings would no longer be found.
     */
    private static final String PREFS = "user_session";

    /**
     * The private helpers fix the file, so each public accessor names only its key; the key string
     * is the only link between a setter and its getters.
     */
    private static String getString(String key) {
        return PrefsHelper.getStringOrEmpty(PREFS, key);
    }

    private static void putString(String key, String value) {
        PrefsHelper.putString2(PREFS, key, value);
    }

    private static boolean getBoolean(String key) {
        return PrefsHelper.getBooleanOrFalse(PREFS, key);
    }

    private static void putBoolean(String key, boolean value) {
        PrefsHelper.putBoolean2(PREFS, key, value);
    }

    private static int getInt(String key) {
        return PrefsHelper.getIntOrZero(PREFS, key);
    }

    private static void putInt(String key, int value) {
        PrefsHelper.putInt2(PREFS, key, value);
    }

    private static long getLong(String key) {
        return PrefsHelper.getLongOrZero(PREFS, key);
    }

    private static void putLong(String key, long value) {
        PrefsHelper.putLong2(PREFS, key, value);
    }

    /**
     * Wipes the whole file: location, store, start-up flags and shown guides alike. Afterwards
     * getTip and isPushSwitchOn fall back to their true default.
     */
    public static void clear() {
        PrefsHelper.clearPrefs(PREFS);
    }

    // ---- the signed-in state, kept by comm.UserSession and UserSession2

    public static boolean isLoggedIn() {
        return com.dormenex.client.comm.UserSession.isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isSessionValid() {
        // True only when UserSession2 holds a non-empty token; TextUtils.isEmpty counts null as
        // empty, so a missing token gives false.
        return !TextUtils.isEmpty(UserSession2.getToken());
    }

    public static String getUserId() {
        return UserSession2.getUserId();
    }

    public static void setLoggedIn(boolean loggedIn) {
        putBoolean("logged_in", loggedIn);
    }

    public static void setLogoutTime(long time) {
        putLong("logout_time", time);
    }

    public static void setSessionValue(String value) {
        putString("session_value", value);
    }

    // ---- where the user is: the device's fix, or the place chosen since; the requests send it

    public static void setLatitude(String latitude) {
        // The "latitude" key is also written by setLocationLatitude, setStoreLatitude and
        // setShopLatitude. getLat, getHomeLatitude, getLocationLatitude, getStoreLatitude and
        // getAddressLatitude all read it, so a store choice moves the value each of them returns.
        // The value is kept as text and returned as passed.
        putString("latitude", latitude);
    }

    public static String getLatitude() {
        return getString("latitude");
    }

    public static String getLat() {
        return getLatitude();
    }

    public static String getHomeLatitude() {
        return getLatitude();
    }

    public static void setLongitude(String longitude) {
        // The "longitude" key is shared by setLocationLongitude, setStoreLongitude and
        // setShopLongitude in the same way; setting both coordinates in one step keeps the pair
        // naming one place.
        putString("longitude", longitude);
    }

    public static String getLongitude() {
        return getString("longitude");
    }

    public static String getLng() {
        return getLongitude();
    }

    public static String getHomeLongitude() {
        return getLongitude();
    }

    public static void setCityCode(String cityCode) {
        // setLocationCityCode, setStoreCode and setShopCityCode also write "city_code", so after
        // setStoreCode("S1") both getCityCode and getO2OCityCode return "S1".
        putString("city_code", cityCode);
    }

    public static String getCityCode() {
        return getString("city_code");
    }

    public static String getCurrentCityCode() {
        return getCityCode();
    }

    public static void setCity(String city) {
        // The city name has its own "city" key, which none of the store or near-by setters touch,
        // so it can name another place than "city_code" does.
        putString("city", city);
    }

    public static String getHomeCity() {
        return getString("city");
    }

    public static String getLocationCityName() {
        return getHomeCity();
    }

    public static void setAddress(String address) {
        putString("address", address);
    }

    public static String getO2OAddress() {
        return getString("address");
    }

    public static String getSavedAddress() {
        return getO2OAddress();
    }

    public static void setAoiName(String aoiName) {
        // setLocationName, setLocationAoi, setStoreName and setShopAddressName also write
        // "aoi_name"; getLocationName, getLocationAoi, getStoreName and getAddressName all read
        // this one value.
        putString("aoi_name", aoiName);
    }

    // ---- the same place, as the near-by stores' pages save and read it

    public static void setLocationName(String name) {
        putString("aoi_name", name);
    }

    public static String getLocationName() {
        return getString("aoi_name");
    }

    public static void setLocationAoi(String aoi) {
        putString("aoi_name", aoi);
    }

    public static String getLocationAoi() {
        return getString("aoi_name");
    }

    public static void setLocationCityCode(String cityCode) {
        putString("city_code", cityCode);
    }

    public static String getLocationCityCode() {
        return getString("city_code");
    }

    public static String getDefaultCityCode() {
        return getLocationCityCode();
    }

    public static String getLocatedCityId() {
        return getLocationCityCode();
    }

    public static String getO2OCityCode() {
        return getLocationCityCode();
    }

    public static void setLocationLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public static String getLocationLatitude() {
        return getString("latitude");
    }

    public static void setLocationLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public static String getLocationLongitude() {
        return getString("longitude");
    }

    public static void setLocationReady(boolean ready) {
        putBoolean("location_ready", ready);
    }

    // ---- the city picked by hand

    public static void setSelectedCityCode(String cityCode) {
        // The hand-picked city uses "selected_" keys of its own, so picking a city leaves the
        // shared location keys alone, and a location or store change leaves these alone.
        putString("selected_city_code", cityCode);
    }

    public static String getSelectedCityCode() {
        return getString("selected_city_code");
    }

    public static String getSelectedCityId() {
        return getSelectedCityCode();
    }

    public static void setSelectedCityName(String name) {
        putString("selected_city_name", name);
    }

    public static String getSelectedCityName() {
        return getString("selected_city_name");
    }

    public static void setSelectedLatitude(String latitude) {
        putString("selected_latitude", latitude);
    }

    public static String getSelectedLatitude() {
        return getString("selected_latitude");
    }

    public static void setSelectedLongitude(String longitude) {
        putString("selected_longitude", longitude);
    }

    public static String getSelectedLongitude() {
        return getString("selected_longitude");
    }

    // ---- the same place, as the store pages save and read it; then the store

    public static void setStoreName(String name) {
        // This writes "aoi_name", so a store's name replaces the place name that getLocationName
        // returns.
        putString("aoi_name", name);
    }

    public static String getStoreName() {
        return getString("aoi_name");
    }

    public static void setStoreCode(String code) {
        // This writes "city_code", so the store's code is what getCityCode, getLocationCityCode
        // and getO2OCityCode return until a location setter writes again.
        putString("city_code", code);
    }

    public static String getStoreCode() {
        return getString("city_code");
    }

    public static String getSelectedStoreId() {
        return getStoreCode();
    }

    public static String getClickedStoreId() {
        return getString("clicked_store_id");
    }

    public static void setStoreLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public static String getStoreLatitude() {
        return getString("latitude");
    }

    public static void setStoreLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public static String getStoreLongitude() {
        return getString("longitude");
    }

    public static void setShopAddressName(String name) {
        putString("aoi_name", name);
    }

    public static String getAddressName() {
        return getString("aoi_name");
    }

    public static void setShopCityCode(String cityCode) {
        putString("city_code", cityCode);
    }

    public static String getAddressCityCode() {
        return getString("city_code");
    }

    public static void setShopLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public static String getAddressLatitude() {
        return getString("latitude");
    }

    public static void setShopLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public static String getAddressLongitude() {
        return getString("longitude");
    }

    public static void setDepartmentId(int departmentId) {
        putInt("department_id", departmentId);
    }

    public static int getDepartmentId() {
        return getInt("department_id");
    }

    public static void setCompartmentId(int compartmentId) {
        putInt("compartment_id", compartmentId);
    }

    public static int getCompartmentId() {
        return getInt("compartment_id");
    }

    public static void setAddressJson(String json) {
        // The JSON text is stored as passed and not parsed here; getRegionJson returns the same
        // string.
        putString("address_json", json);
    }

    public static String getAddressJson() {
        return getString("address_json");
    }

    public static String getRegionJson() {
        return getAddressJson();
    }

    // ---- server, configuration and start-up

    /** The server environment code that EnvironmentConfig reads back through getEnvCode. */
    public static void setServerMode(int envCode) {
        putInt("env_code", envCode);
    }

    public static int getEnvCode() {
        return getInt("env_code");
    }

    public static String getHostInfo() {
        return getString("host_info");
    }

    public static String getHostName() {
        return getString("host_name");
    }

    public static String getHomeUrl() {
        return getString("home_url");
    }

    public static void saveConfigJson(String json) {
        putString("config_json", json);
    }

    public static String getConfigJson() {
        return getString("config_json");
    }

    public static void setClubUrl(String url) {
        putString("club_url", url);
    }

    public static String getClubUrl(String defaultUrl) {
        // The caller's default comes back whenever "club_url" has never been set.
        return PrefsHelper.getString2(PREFS, "club_url", defaultUrl);
    }

    public static void setDebugMode(boolean debugMode) {
        putBoolean("debug_mode", debugMode);
    }

    public static void updateVersionCode(int versionCode) {
        putInt("version_code", versionCode);
    }

    /** The update check runs on every start but the very first one. */
    public static boolean shouldCheckUpdate() {
        // The stored code is compared with 0: after updateVersionCode(57) this gives true, and a
        // stored 0 gives false.
        return getInt("version_code") != 0;
    }

    public static void setUpdateCancelInfo(String json) {
        putString("update_cancel_info", json);
    }

    public static String getUpdateCancelInfo() {
        return getString("update_cancel_info");
    }

    public static void setCrashFlag(boolean crashed) {
        putBoolean("crash_flag", crashed);
    }

    public static void setCrashVersion(String version) {
        putString("crash_version", version);
    }

    public static void setAppStarted(boolean started) {
        putBoolean("app_started", started);
    }

    public static void setTabsReady(boolean ready) {
        putBoolean("tabs_ready", ready);
    }

    public static void setO2OEntered(boolean entered) {
        putBoolean("o2o_entered", entered);
    }

    public static void setO2OStarted(boolean started) {
        putBoolean("o2o_started", started);
    }

    public static void setPendingUrl(String url) {
        putString("pending_url", url);
    }

    public static String getPendingUrl() {
        return getString("pending_url");
    }

    public static void setPendingUrlFlag(boolean pending) {
        putBoolean("pending_url_flag", pending);
    }

    public static void setWelcomeImageUrl(String url) {
        putString("welcome_image_url", url);
    }

    public static String getWelcomeImageUrl() {
        return getString("welcome_image_url");
    }

    public static void setWelcomeGotoUrl(String url) {
        putString("welcome_goto_url", url);
    }

    public static String getWelcomeLink() {
        return getString("welcome_goto_url");
    }

    public static void setWelcomeImageReady(boolean ready) {
        putBoolean("welcome_image_ready", ready);
    }

    public static boolean isWelcomeEnabled() {
        // isSplashAdEnabled returns this same flag, so setWelcomeImageReady switches both.
        return getBoolean("welcome_image_ready");
    }

    public static boolean isSplashAdEnabled() {
        return isWelcomeEnabled();
    }

    public static void setAppLink(String link) {
        putString("app_link", link);
    }

    /** A link from the start-up answer is handed on once: after that one is stored. */
    public static boolean isAppLinkHandled() {
        // True once setAppLink has stored any non-empty text; setAppLink("") makes it false again.
        return !TextUtils.isEmpty(getString("app_link"));
    }

    public static void setTabIconFlag(String flag) {
        putString("tab_icon_flag", flag);
    }

    public static String getTabIconFlag() {
        return getString("tab_icon_flag");
    }

    public static void saveTabIconFlag(String flag, int shopType) {
        // The shop type is part of the key: type 2 is kept under "tab_icon_flag_2", apart from
        // every other type and from the plain "tab_icon_flag" of setTabIconFlag.
        putString("tab_icon_flag_" + shopType, flag);
    }

    public static String getTabIconFlag(int shopType) {
        return getString("tab_icon_flag_" + shopType);
    }

    public static void setDarkBulge(boolean darkBulge) {
        putBoolean("dark_bulge", darkBulge);
    }

    public static void saveCaptureWineSwitch(boolean on) {
        putBoolean("capture_wine_switch", on);
    }

    public static void setBrowseHistory(String json) {
        putString("browse_history", json);
    }

    public static String getBrowseHistory() {
        return getString("browse_history");
    }

    public static void setMonitorUserAction(boolean monitor) {
        putBoolean("monitor_user_action", monitor);
    }

    public static boolean isMonitorUserAction() {
        return getBoolean("monitor_user_action");
    }

    public static void setPushEnabled(boolean enabled) {
        putBoolean("push_enabled", enabled);
    }

    public static boolean isPushSwitchOn() {
        // The default is true, so push counts as on until setPushEnabled(false) is called.
        return PrefsHelper.getBoolean2(PREFS, "push_enabled", true);
    }

    public static void saveSafeClosed(boolean closed) {
        putBoolean("safe_closed", closed);
    }

    public static void setWeixinShareFlag(boolean shared) {
        putBoolean("weixin_share_flag", shared);
    }

    public static long getLastPublishTime() {
        return getLong("last_publish_time");
    }

    // ---- numbers typed into the sign-in screens

    public static void savePhoneNum(String phone) {
        putString("phone_num", phone);
    }

    public static String getMobileNumber() {
        return getString("phone_num");
    }

    /** Keeps the mobile signed in with, and when. */
    public static void setLoginMobile(String mobile) {
        putString("login_mobile", mobile);
        // The time comes from the device clock in milliseconds since the epoch, taken when saving;
        // getRegisterMobile and getRegisterTime read these two keys back.
        putLong("login_time", System.currentTimeMillis());
    }

    public static String getRegisterMobile() {
        return getString("login_mobile");
    }

    public static long getRegisterTime() {
        return getLong("login_time");
    }

    public static void setLoginExtra(String extra) {
        putString("login_extra", extra);
    }

    /** Keeps the phone a code was asked for, and when. */
    public static void setLastLoginPhone(String phone) {
        putString("last_login_phone", phone);
        // This pairs a phone with its time as setLoginMobile does, but under separate keys, so the
        // phone a code was asked for and the phone signed in with are kept apart.
        putLong("last_login_time", System.currentTimeMillis());
    }

    public static String getLastLoginPhone() {
        return getString("last_login_phone");
    }

    public static long getLastLoginTime() {
        return getLong("last_login_time");
    }

    public static void setLastLoginAccount(String account) {
        putString("last_login_account", account);
    }

    // ---- tips and guides shown once

    public static void setShownSlideTip(boolean shown) {
        putBoolean("shown_slide_tip", shown);
    }

    public static boolean hasShownSlideTip() {
        return getBoolean("shown_slide_tip");
    }

    public static void setBrandLetterMode(boolean letterMode) {
        putBoolean("brand_letter_mode", letterMode);
    }

    public static boolean isBrandLetterMode() {
        return getBoolean("brand_letter_mode");
    }

    public static void setCaptureGuideShown(boolean shown) {
        putBoolean("capture_guide_shown", shown);
    }

    public static boolean isCaptureGuideShown() {
        return getBoolean("capture_guide_shown");
    }

    public static void setCommentGuideShown(boolean shown) {
        putBoolean("comment_guide_shown", shown);
    }

    public static void setDownPriceGuideShown(boolean shown) {
        putBoolean("down_price_guide_shown", shown);
    }

    public static boolean isDownPriceGuideShown() {
        return getBoolean("down_price_guide_shown");
    }

    /**
     * There are four separate keys: the city page and the general location prompt each keep their
     * own flags for the permission and for the location service.
     */
    public static void setCityLocationServiceAsked(boolean asked) {
        putBoolean("city_location_service_asked", asked);
    }

    public static boolean isCityLocationServiceAsked() {
        return getBoolean("city_location_service_asked");
    }

    public static void setCityPermissionAsked(boolean asked) {
        putBoolean("city_permission_asked", asked);
    }

    public static boolean isCityPermissionAsked() {
        return getBoolean("city_permission_asked");
    }

    public static void setLocationPermissionAsked(boolean asked) {
        putBoolean("location_permission_asked", asked);
    }

    public static boolean isLocationPermissionAsked() {
        return getBoolean("location_permission_asked");
    }

    public static void setLocationServiceAsked(boolean asked) {
        putBoolean("location_service_asked", asked);
    }

    public static boolean isLocationServiceAsked() {
        return getBoolean("location_service_asked");
    }

    public static int getCaptureBubbleShowCount() {
        // The count is returned as stored and nothing here increments it; the new count goes back
        // through setCaptureBubbleShowCount.
        return getInt("capture_bubble_show_count");
    }

    public static void setCaptureBubbleShowCount(int count) {
        putInt("capture_bubble_show_count", count);
    }

    /** The tips below show until they are turned off. */
    private static boolean getTip(String key) {
        // With true as the default, a tip that was never set shows: on a fresh file
        // isShowChatTip() is true, and after setShowChatTip(false) it stays false until clear
        // runs.
        return PrefsHelper.getBoolean2(PREFS, key, true);
    }

    public static boolean isPageHostTipEnabled() {
        return getTip("page_host_tip");
    }

    public static void setPageHostTipEnabled(boolean enabled) {
        putBoolean("page_host_tip", enabled);
    }

    public static boolean isShowCommunityTip() {
        return getTip("community_tip");
    }

    public static void setShowCommunityTip(boolean show) {
        putBoolean("community_tip", show);
    }

    public static boolean isShowChatTip() {
        return getTip("chat_tip");
    }

    public static void setShowChatTip(boolean show) {
        putBoolean("chat_tip", show);
    }

    public static boolean isPromotionHintEnabled() {
        return getTip("promotion_hint");
    }

    public static void setPromotionHintEnabled(boolean enabled) {
        putBoolean("promotion_hint", enabled);
    }

    public static boolean isForgeryTipEnabled() {
        return getTip("forgery_tip");
    }

    public static void setForgeryTipEnabled(boolean enabled) {
        putBoolean("forgery_tip", enabled);
    }

    public static boolean hasNewFeatureTip() {
        // This reads through getTip as well, so it is true until setNewFeatureTip(false).
        return getTip("new_feature_tip");
    }

    public static void setNewFeatureTip(boolean show) {
        putBoolean("new_feature_tip", show);
    }

    public static void setFirstEnter(boolean first) {
        putBoolean("first_enter", first);
    }
}
