package com.elderio.area5;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CartActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The cart: a signed-in user's cart as the stub server keeps it, with the total the server computed. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Test
	public void listsTheServersCart() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity cart = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
		AppRunner.settle(3000);
		String screen = String.join("\n", AppRunner.describe(cart));
		// The seed cart: one of product 1001 and two of 1003, both checked; the server computes the total.
		assertTrue(screen, screen.contains("835.00"));
		assertTrue(screen, screen.contains("购物车(3)"));

		// Unchecking everything: the server unchecks the lines and computes a zero total.
		cart.findViewById(R.id.cart_default_select_all).performClick();
		AppRunner.settle(3000);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.matches("(?s).*cart_total_pay \\(TextView\\): \\D*0\\.00\n.*"));
	}
}
