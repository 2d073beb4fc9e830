/*
 * Signs in, opens the price-drop reminders and checks the dumped screen for the favourite's drop
 * notice. It then clicks the row and reads the next started intent from Robolectric's shadow
 * instead of following it, checking the target screen and the product id.
 */
package com.elderio.product;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.DownPriceRemindActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price-drop reminders list the server's reminder for a favourite; tapping it opens that product. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {
	@Test
	public void reminderOpensProduct() throws Exception {
		Tests.signIn();
		Activity reminders = Tests.open(DownPriceRemindActivity.class, 3000);
		String screen = Tests.shown(reminders);
		assertTrue(screen, screen.contains("tv_desc (TextView): 您收藏的浓香型白酒 52度 500ml降价了"));
		reminders.findViewById(R.id.item_root).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// not return it.
		Intent next = shadowOf(reminders).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		// With 0 as the default, a missing extra fails the comparison instead of throwing.
		assertEquals(1002, next.getIntExtra("productId", 0));
	}
}
