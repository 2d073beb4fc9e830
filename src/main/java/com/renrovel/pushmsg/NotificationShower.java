/*
 * Default PushHandler that turns a PushTask into a system notification. Icon names arrive as
 * strings such as com.renrovel.sctest.R$drawable.icon and are resolved by reflection to resource
 * ids; if either id stays negative nothing is shown. Tapping the notification starts
 * NotificationService with the task's fields as extras, and that service rebuilds the task for the
 * custom handler.
 */
package com.renrovel.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.reflect.Field;

import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;

public class NotificationShower implements PushHandler
{
	// 显示通知
	
	private static int notificationId = 1880000;

	@Override
	public void handle(PushTask pta)
	{
		int largeIconInt = -1;
		int smallIconInt = -1;
		try
		{
			// The text before the last dot is the class name and the text after it is the field
			// name: com.renrovel.sctest.R$drawable.icon gives class com.renrovel.sctest.R$drawable
			// and field icon. A name with no dot makes substring throw, and the catch leaves the
			// id at -1.
			if (pta.largeIcon != null && pta.largeIcon.length() > 1)
			{
				String cls = pta.largeIcon.substring(0, pta.largeIcon.lastIndexOf('.'));
				String filed = pta.largeIcon.substring(pta.largeIcon.lastIndexOf('.') + 1);
				Class<?> clz = Class.forName(cls);
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					if (field.getName().equals(filed.trim()))
					{
						largeIconInt = field.getInt(filed); // get id
					}
				}
			}

			// Both lookups share one try, so an exception in the large-icon lookup skips this one
			// and the small id stays -1.
			if (pta.smallIcon != null && pta.smallIcon.length() > 1)
			{
				String cls = pta.smallIcon.substring(0, pta.smallIcon.lastIndexOf('.'));
				String filed = pta.smallIcon.substring(pta.smallIcon.lastIndexOf('.') + 1);
				Class<?> clz = Class.forName(cls);
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					if (field.getName().equals(filed.trim()))
					{
						smallIconInt = field.getInt(filed); // get id
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Both icons must resolve; a missing large icon also suppresses the notification.
		if(smallIconInt < 0 || largeIconInt < 0 )
		{
			Logger.log("e", "您尚未将通知的图片资源的变量名称传给SiteApp系统（格式如：com.renrovel.sctest.R$drawable.icon）");
			return;
		}		
			
		Bitmap largeIconPics = null;
		// An id of zero passes the check above but leaves the large icon null.
		if (largeIconInt > 0)
			largeIconPics = ((BitmapDrawable) PushConfig.getPushService().getResources().getDrawable(largeIconInt)).getBitmap();

		Notification.Builder builder = new Notification.Builder(PushConfig.getPushService());
		builder.setContentTitle(pta.title).setContentText(pta.message).setTicker(pta.ticker).setLargeIcon(largeIconPics).setSmallIcon(smallIconInt).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL);

		Intent intent = new Intent(PushConfig.getAppContext(), NotificationService.class);
		intent.putExtra("taskId", pta.taskId);
		intent.putExtra("ticker", pta.ticker);
		intent.putExtra("title", pta.title);
		intent.putExtra("message", pta.message);
		intent.putExtra("extMsg", pta.extMsg);	
		intent.putExtra("largeicon", pta.largeIcon);
		intent.putExtra("smallicon", pta.smallIcon);
		intent.putExtra("isProdRecommend", pta.isProdRecommend);
		intent.putExtra("pushInfo", pta.pushInfo);

		// With FLAG_UPDATE_CURRENT, the distinct request code keeps earlier notifications'
		// PendingIntents from being overwritten by this task's extras.
		PendingIntent pendingIntent = PendingIntent.getService(PushConfig.getAppContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 发送通知，id依次递增
		NotificationManager notificationManager = (NotificationManager) PushConfig.getPushService().getSystemService(Context.NOTIFICATION_SERVICE);
		// Tag is noti_<id>; the post-increment uses the current id and then advances it for the
		// next call.
		notificationManager.notify("noti_" + notificationId, notificationId++, notification);
	}
}
