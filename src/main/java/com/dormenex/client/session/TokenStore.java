/*
 * Saves a Weibo Oauth2AccessToken's uid and token to private preferences, and on read rebuilds a
 * token from them, so a sign-in outlives the process; clear drops both.
 */
package com.dormenex.client.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token (uid and token) in the "weibo_token" preferences between uses.
 */
public class TokenStore {

    private static final String PREFS = "weibo_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token leaves the earlier stored values in place.
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .apply();
    }

    /** The stored token, or null when none is stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, "");
        // Only the token decides: an empty uid with a stored token still yields a token.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString(KEY_UID, prefs.getString(KEY_UID, ""));
        values.putString(KEY_TOKEN, token);
        return Oauth2AccessToken.parseAccessToken(values);
    }

    public static void clear(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
