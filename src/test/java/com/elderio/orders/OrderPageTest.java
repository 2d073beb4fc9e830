/*
 * Signs in, opens the cart, commits it and follows the app to the order page, then checks that the
 * coupon footer shows the app's own unused-coupon string rather than a coupon amount.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;

import com.dormenex.client.ui.CartActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The order page from the cart: the user's usable coupons can be chosen. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageTest {
	@Test
	public void usableCouponsCanBeChosen() throws Exception {
		Tests.signIn();
		Activity cart = Tests.open(CartActivity.class, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity order = AppRunner.follow(cart, 4000);
		assertEquals(order.getString(R.string.order_coupon_unuse), Tests.text(order, R.id.order_footer_coupons));
	}
}
