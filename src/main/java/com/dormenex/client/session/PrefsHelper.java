/*
 * Reads and writes typed values in named SharedPreferences files through the application context
 * held by AppContext. Each getter opens the file by name on every call and returns the given
 * default when the key is absent. The OrEmpty, OrZero and OrFalse variants fix that default at an
 * empty string, 0 or false. Each put commits before returning, and all methods are synchronized on
 * the class, so calls within one process never overlap.
 */
package com.dormenex.client.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.CommunityDraft;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PrefsHelper {
    /**
     * Chosen once when the class loads. On Honeycomb and later the multi-process flag is added,
     * which asks the platform to reload the file when another process has changed it. Older
     * releases use plain private mode.
     */
    private static int prefsMode = Context.MODE_PRIVATE;
    static {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            prefsMode = Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE;
        }
    }

    synchronized static String getString2(final String prefsName, final String key, final String defaultValue) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        // Throws ClassCastException if the key holds a non-string value, because the default
        // covers only a missing key.
        return sp.getString(key, defaultValue);
    }

    synchronized static String getStringOrEmpty(final String prefsName, final String key) {
        return getString2(prefsName, key, "");
    }

    synchronized static void putString2(final String prefsName, final String key, final String value) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        // commit blocks until the file is written, so a read right after sees the value. The same
        // holds for putInt2, putBoolean2 and putLong2.
        sp.edit().putString(key, value).commit();
    }

    synchronized static int getInt2(final String prefsName, final String key, final int defaultValue) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        return sp.getInt(key, defaultValue);
    }

    synchronized static int getIntOrZero(final String prefsName, final String key) {
        return getInt2(prefsName, key, 0);
    }

    synchronized static void putInt2(final String prefsName, final String key, final int value) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        sp.edit().putInt(key, value).commit();
    }

    synchronized static boolean getBoolean2(final String prefsName, final String key, final boolean defaultValue) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        return sp.getBoolean(key, defaultValue);
    }

    synchronized static boolean getBooleanOrFalse(final String prefsName, final String key) {
        return getBoolean2(prefsName, key, false);
    }

    synchronized static void putBoolean2(final String prefsName, final String key, final boolean value) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        sp.edit().putBoolean(key, value).commit();
    }

    synchronized static long getLong2(final String prefsName, final String key, final long defaultValue) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        return sp.getLong(key, defaultValue);
    }

    synchronized static long getLongOrZero(final String prefsName, final String key) {
        return getLong2(prefsName, key, 0L);
    }

    synchronized static void putLong2(final String prefsName, final String key, final long value) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Removes every key in the named file and then also calls CommunityDraft.clearDraft, whichever
     * file was cleared.
     */
    synchronized static void clearPrefs(final String prefsName) {
        final SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, prefsMode);
        sp.edit().clear().commit();
        CommunityDraft.clearDraft();
    }
}
