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

/** The cart: the signed-in user's cart as the stub server keeps it; unchecking all makes the server's total zero. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private static final String PAID = "(?s).*cart_total_pay \\(TextView\\): \\D*[1-9][0-9]*\\.[0-9][0-9]\n.*";
	private static final String ZERO = "(?s).*cart_total_pay \\(TextView\\): \\D*0\\.00\n.*";

	@Test
	public void listsTheCartAndRecomputesTheTotal() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity cart = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
		AppRunner.settle(3000);
		String screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.contains("购物车(") && screen.matches(PAID));

		cart.findViewById(R.id.cart_default_select_all).performClick();
		AppRunner.settle(3000);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.matches(ZERO));

		cart.findViewById(R.id.cart_default_select_all).performClick();
		AppRunner.settle(3000);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.matches(PAID));
	}
}
