package com.renrovel.push;

import android.util.Log;

public class Logger {
	public static void log(String api, String info) {
        if (info == null) {
            info = "null";
        }

        if (api.equals("")) {
            if (PushConfig.isEnabled()) {
                Log.i("SZ_AppPushMsg", info);
            }
        } else if (api.equals("")) {
            Log.w("SZ_AppPushMsg", info);
        } else if (api.equals("")) {
            Log.e("SZ_AppPushMsg", info);
        }
    }
}
