/*
 * Stores six device and build strings in the config_test preferences file through PrefsHelper, one
 * key each: version, channel, system version, API level, device mode and network environment.
 */
package com.dormenex.client.session;

public class ConfigTestPrefs{

    private static final String PREFERENCE_NAME = "config_test";

    /**
     * Like every getter here, returns an empty string when the key was never written.
     */
    public static String getVersion() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_version");
    }

    /**
     * Every setter commits synchronously via PrefsHelper, and a null value removes the key, so the
     * matching getter then returns an empty string.
     */
    public static void setVersion(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_version", version);
    }

    public static String getChannel() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_channel");
    }

    /**
     * The parameter is named version in this and the later setters, but it is stored under the key
     * each method names.
     */
    public static void setChannel(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_channel", version);
    }

    public static String getSystemVersion() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_system_version");
    }

    public static void setSystemVersion(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_system_version", version);
    }

    public static String getApiLevel() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_api_level");
    }

    public static void setApiLevel(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_api_level", version);
    }

    public static String getDeviceMode() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_device_mode");
    }

    public static void setDeviceMode(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_device_mode", version);
    }

    public static String getNetEnv() {
        return PrefsHelper.getStringOrEmpty(PREFERENCE_NAME, "key_net_env");
    }

    public static void setNetEnv(String version) {
        PrefsHelper.putString2(PREFERENCE_NAME, "key_net_env", version);
    }
}
