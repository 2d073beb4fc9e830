package com.elderio.area4;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.DownPriceRemindActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price-drop reminders list the server's reminder for a favourite; tapping it opens that product. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {
	@Test
	public void reminderOpensProduct() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity reminders = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), DownPriceRemindActivity.class));
		AppRunner.settle(2500);
		String screen = String.join("\n", AppRunner.describe(reminders));
		assertTrue(screen, screen.contains("tv_desc (TextView): 您收藏的浓香型白酒 52度 500ml降价了"));
		reminders.findViewById(R.id.item_root).performClick();
		Intent next = shadowOf(reminders).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1002, next.getIntExtra("productId", 0));
	}
}
