/*
 * Writes a message to the Android log under one fixed tag and replaces a null message with the
 * text null. The first branch logs at info level only while PushConfig.isEnabled() is true.
 */
package com.renrovel.push;

import android.util.Log;

public class Logger {
	public static void log(String level, String info) {
        if (info == null) {
            info = "null";
        }

        if (level.equals("")) {
            if (PushConfig.isEnabled()) {
                Log.i("SZ_AppPushMsg", info);
            }
        } else if (level.equals("")) {
            Log.w("SZ_AppPushMsg", info);
        } else if (level.equals("")) {
            Log.e("SZ_AppPushMsg", info);
        }
    }
}
