/*
 * Keeps one process-wide weak reference to a ShareListener, so other code can fetch the listener
 * later without this holder keeping it alive; getActivity returns null before any set and after
 * clearing or collection.
 */
package com.dormenex.client.util;

import com.dormenex.client.login.ShareChannel.ShareListener;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    private static WeakReference<ShareListener> activityRef;

    public static void setShareListener(ShareListener ac) {
        activityRef = new WeakReference<ShareListener>(ac);
    }

    public static ShareListener getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public static void clearActivity() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }
}
