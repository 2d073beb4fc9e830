/*
 * Broadcast receiver whose onReceive ignores every intent it is given, with no side effects.
 */
package com.dormenex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
