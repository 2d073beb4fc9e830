/*
 * Sends the same Getui notification twice, once before and once after the main screen is up: the
 * first must be refused and the second shown. The push carries an intent: URI that targets the
 * logo screen, with a data extra holding an encoded search link. After checking the subscribe
 * channel's name and the notification's text, the test launches the notification's saved intent
 * and follows the start screens to a product list for the pushed keyword.
 */
package com.elderio.content;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.util.NotificationChannelHelper;
import com.elderio.start.AppRunner;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app makes its notification channels at start; once the main screen has turned Getui push on, a notification push shows; tapping it starts the app on the pushed page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void pushShowsAndOpensItsPage() throws Exception {
		String server = AppRunner.startServer();
		AppRunner.grantPermissions();
		Context app = RuntimeEnvironment.getApplication();
		String uri = "intent:#Intent;component=" + app.getPackageName() + "/" + LogoActivity.class.getName()
				+ ";S.GETIU_KEY=GETIU_KEY;S.data=" + Uri.encode(server + "/search/ksearch?keyword=酱香") + ";end";
		// Refused here because the main screen has not yet turned push on.
		assertFalse(PushManager.getInstance().showNotification(app, "酱香专场", "酱香好酒限时特惠", uri));
		Activity main = AppRunner.follow(AppRunner.launch(new Intent(app, LogoActivity.class)), 3000);
		// The long settle gives the main screen time to turn push on before the second push.
		AppRunner.settle(7000);
		assertTrue(PushManager.getInstance().showNotification(app, "酱香专场", "酱香好酒限时特惠", uri));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("订阅消息", manager.getNotificationChannel(NotificationChannelHelper.subscribeChannelId).getName().toString());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("酱香好酒限时特惠", shadowOf(shown).getContentText().toString());
		Activity logo = AppRunner.launch(shadowOf(shown.contentIntent).getSavedIntent());
		Activity opened = AppRunner.follow(logo, 6000);
		assertEquals(ProductListActivity.class, opened.getClass());
		// The keyword 酱香 comes from the query of the pushed search link.
		assertEquals("酱香", opened.getIntent().getStringExtra("keyword"));
	}
}
