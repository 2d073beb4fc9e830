/*
 * Android service that owns the push worker and receives taps on push notifications. The first
 * start command records the service in PushConfig and starts a single PushWorker; later commands
 * reuse it. A start intent carrying a ticker extra comes from the PendingIntent built by
 * NotificationShower, and its extras are copied back into a PushTask for the custom handler.
 */
package com.renrovel.pushmsg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrovel.push.PushConfig;

public class NotificationService extends Service
{
	private PushWorker worker = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(worker == null)
		{
			PushConfig.setPushService(this);
			worker = new PushWorker();
			worker.start();
		}
		
		
		if (intent != null)
		{// 下面的Intent对象是从通知的PendingIntent发来的		
			if(intent.getStringExtra("ticker") != null)
			{				
				PushTask task = new PushTask();
				
				// Falls back to -1 when the extra is absent; a missing isProdRecommend extra gives
				// false.
				task.taskId = intent.getLongExtra("taskId", -1);
				task.ticker = intent.getStringExtra("ticker");
				task.title = intent.getStringExtra("title");
				task.message = intent.getStringExtra("message");
				task.extMsg = intent.getStringExtra("extMsg");							
				task.largeIcon = intent.getStringExtra("largeicon");
				task.smallIcon = intent.getStringExtra("smallicon");
				task.isProdRecommend = intent.getBooleanExtra("isProdRecommend", false);
				task.pushInfo = intent.getStringExtra("pushInfo");

				// Taps are dropped when no custom handler is set.
				if(PushManager2.getCustomHandler() != null)
					PushManager2.getCustomHandler().handle(task);
				
			}
		}
		
		return super.onStartCommand(intent,Service.START_STICKY, startId);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		Intent intent = new Intent();
		intent.setAction("");
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
