// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: there is no push server here, so it never gets a
// client id. A notification push reaches it through showNotification (a test's call, as the push server would send
// one); like the SDK, it shows the notification itself while push is on, and tapping it starts the push's intent.
package com.igexin.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.net.URISyntaxException;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private static final String CHANNEL = "getui";

	private boolean on;
	private int nextId = 1;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> userPushService) {
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
	}

	public void turnOnPush(Context context) {
		on = true;
	}

	public void turnOffPush(Context context) {
		on = false;
	}

	/** Null: no push server has given this device an id. */
	public String getClientid(Context context) {
		return null;
	}

	/**
	 * A notification push arrives: shown while push is on (false otherwise); its tap starts the intent given as an
	 * intent: URI (the push's "open a page of the app" action).
	 */
	public synchronized boolean showNotification(Context context, String title, String content, String intentUri)
			throws URISyntaxException {
		if (!on) {
			return false;
		}
		Intent open = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int id = nextId++;
		builder.setContentTitle(title).setContentText(content).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(CHANNEL, id, builder.build());
		return true;
	}
}
