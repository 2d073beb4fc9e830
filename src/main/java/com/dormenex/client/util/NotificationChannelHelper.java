/*
 * Registers the app's two notification channels, for subscription messages and downloads, with
 * default importance on Android 8.0 and later; on older versions it does nothing.
 */
package com.dormenex.client.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;

/**
 *
 * 通知栏
 */

public class NotificationChannelHelper {

    /**
     * Channel IDs are the keys createNotificationChannel registers under, so a different value
     * registers a separate channel.
     */
    public static String subscribeChannelId = "subscribe_message";

    public static String downloadChannelId = "download";

    /**	通知栏渠道id */
    public static void createNotificationChannels(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel ID again updates its name instead of adding a
            // duplicate, so this can run at every start.
            createChannel(
                    subscribeChannelId,
                    AppContext.getInstance().getResources().getString(R.string.subscribe_message),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            createChannel(
                    downloadChannelId,
                    AppContext.getInstance().getResources().getString(R.string.download_message),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
        }

    }

    /**
     * TargetApi only quiets lint; the SDK_INT check in createNotificationChannels keeps older
     * systems away from NotificationChannel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        ((NotificationManager) AppContext.getInstance().getSystemService(AppContext.getInstance().NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
