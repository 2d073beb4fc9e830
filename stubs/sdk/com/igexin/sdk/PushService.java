// Stand-in for the Getui push SDK's com.igexin.sdk.PushService: the app's push connection service (no push server here).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
