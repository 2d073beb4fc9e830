package com.renrovel.visiualfunc;

import android.app.Activity;

import com.renrovel.apptrack.AppTrack;

/**
 * The activity that was resumed last.
 */
public class PageInfo {

    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getCurrentPage() {
        return currentActivity;
    }

    /**
     * The tracked page name of the current activity: its entry in AppTrack.pageMap, else its class
     * name.
     */
    public static String getPageTheme() {
        if (currentActivity == null) {
            return "-";
        }
        String name = currentActivity.getClass().getName();
        if (AppTrack.pageMap.containsKey(name)) {
            return AppTrack.pageMap.get(name);
        }
        return currentActivity.getClass().getSimpleName();
    }
}
