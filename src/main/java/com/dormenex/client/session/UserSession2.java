/*
 * Keeps the signed-in user's data as static accessors over one preferences file named by PREFS,
 * with no copy held in memory, so every read goes back to PrefsHelper and sees the last write from
 * any caller. Several public getters are aliases that read the same key, so a value set through
 * one is seen through all of them. Nothing has to be called first.
 */
package com.dormenex.client.session;

/**
 * The signed-in user in the "user_info" preferences: id, token, name, nick name, picture and the
 * user's own flags. clearUserData forgets the user at logout.
 */
public class UserSession2 {

    /**
     * Every key below lives in this one file, so clear wipes all of them at once, including the
     * boolean flags and the per-name prompt counts.
     */
    private static final String PREFS = "user_info";

    /**
     * The four helpers pin each read and write to PREFS; the typed methods below only add the key
     * name.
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

    /**
     * Unlike clearUserData, which blanks six named keys, this hands the whole file to
     * PrefsHelper.clearPrefs.
     */
    public static void clear() {
        PrefsHelper.clearPrefs(PREFS);
    }

    /** Forgets who is signed in; the user's flags stay. */
    public static void clearUserData() {
        // Each key is overwritten with an empty string rather than removed, so getUserId and the
        // other getters return "" afterwards; email, phone, xls_address_id and all boolean keys
        // are not in this list and keep their values.
        for (String key : new String[]{"uid", "token", "user_name", "nick_name", "user_image", "im_sign"}) {
            putString(key, "");
        }
    }

    // ---- id

    public static void setUserId(String uid) {
        putString("uid", uid);
    }

    public static String getUserId() {
        return getString("uid");
    }

    /**
     * getUid, getCommunityUserId and getCurrentUser all read the same "uid" key as getUserId.
     */
    public static String getUid() {
        return getUserId();
    }

    public static String getCommunityUserId() {
        return getUserId();
    }

    public static String getCurrentUser() {
        return getUserId();
    }

    // ---- token

    public static void setUserToken(String token) {
        putString("token", token);
    }

    public static String getUserToken() {
        return getString("token");
    }

    public static String getToken() {
        return getUserToken();
    }

    public static String getCredential() {
        return getUserToken();
    }

    // ---- name, nick name, picture, e-mail, phone

    public static void setUserName(String name) {
        putString("user_name", name);
    }

    public static String getUserName() {
        return getString("user_name");
    }

    public static String getCurrentUserName() {
        return getUserName();
    }

    public static void setNickName(String nickName) {
        putString("nick_name", nickName);
    }

    public static void saveNickname(String nickName) {
        setNickName(nickName);
    }

    public static void setUserImage(String url) {
        putString("user_image", url);
    }

    public static void saveUserImage(String url) {
        setUserImage(url);
    }

    /**
     * Reads the "user_image" key that setUserImage and saveUserImage write.
     */
    public static String getAvatarUrl() {
        return getString("user_image");
    }

    public static void setUserEmail(String email) {
        putString("email", email);
    }

    public static String getPhoneNumber() {
        return getString("phone");
    }

    // ---- the user's own flags

    public static void saveAddressId(String addressId) {
        putString("xls_address_id", addressId);
    }

    public static String getXlsAddressId() {
        return getString("xls_address_id");
    }

    public static void setImSign(String sign) {
        putString("im_sign", sign);
    }

    public static String getImSign() {
        return getString("im_sign");
    }

    public static void setShareSuccess(boolean success) {
        putBoolean("share_success", success);
    }

    public static boolean isShareSuccess() {
        return getBoolean("share_success");
    }

    public static void setShareFlag(boolean flag) {
        putBoolean("share_flag", flag);
    }

    public static void setDailyCreditDone(boolean done) {
        putBoolean("daily_credit_done", done);
    }

    public static boolean isDailyCreditDone() {
        return getBoolean("daily_credit_done");
    }

    public static void setRegistered(boolean registered) {
        putBoolean("registered", registered);
    }

    public static boolean isRegistered() {
        return getBoolean("registered");
    }

    public static void setSelf(boolean self) {
        putBoolean("self", self);
    }

    public static void setJoinChatRoomTipShown(boolean shown) {
        putBoolean("join_chat_room_tip_shown", shown);
    }

    public static boolean isJoinChatRoomTipShown() {
        return getBoolean("join_chat_room_tip_shown");
    }

    /** How often the club trial prompt was counted for a user name. */
    public static int getTryClubPromptCount(String userName) {
        // The key joins the prefix with the name, so user name u1 gives try_club_prompt_u1 and
        // each name keeps its own count; an empty name gives the bare prefix.
        return PrefsHelper.getIntOrZero(PREFS, "try_club_prompt_" + userName);
    }

    public static void setTryClubPromptCount(String userName, int count) {
        PrefsHelper.putInt2(PREFS, "try_club_prompt_" + userName, count);
    }

    /** The prompt shows for the first ten sessions of the signed-in user. */
    public static boolean shouldShowTryClubPrompt() {
        // Counts 0 through 10 return true and 11 or more return false; after clearUserData the
        // name read here is "", so the count under the bare prefix decides.
        return getTryClubPromptCount(getUserName()) <= 10;
    }
}
