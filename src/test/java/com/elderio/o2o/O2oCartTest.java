/*
 * Signs in and opens the third home tab, where the server's cart lines show. It commits the cart
 * to the order confirm page, which must list the product and the delivery address. Ordering
 * without a pay way gives a toast. After the radio button tagged 0 is checked, the order goes
 * through and the payment centre opens with a non-empty order number.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.CompoundButton;

import com.dormenex.client.ui.O2oPaymentCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The O2O cart tab: the store's cart lines the server keeps, and the order confirm page, its pay way check, and the order the server makes. */
@RunWith(RobolectricTestRunner.class)
public class O2oCartTest {
	@Test
	public void ordersTheCart() throws Exception {
		Tests.signIn();
		Activity home = Screens.home(R.id.tab_rb_3);
		String screen = Screens.shown(home, "浓香型");
		assertTrue(screen, screen.contains("item_cart_name: 浓香型白酒 52度 500ml"));

		home.findViewById(R.id.mOrderCommit).performClick();
		Activity confirm = AppRunner.follow(home, 3000);
		screen = Screens.shown(confirm);
		assertTrue(screen, screen.contains("浓香型白酒 52度 500ml"));
		assertTrue(screen, screen.contains("朝阳路1号院"));

		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		assertEquals(confirm.getString(R.string.o2o_order_confirm_please_select_pay_way), ShadowToast.getTextOfLatestToast());
		((CompoundButton) confirm.findViewById(R.id.mPayWayRadiogroup).findViewWithTag("0")).setChecked(true);
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity pay = AppRunner.follow(confirm, 3000);
		assertTrue(pay instanceof O2oPaymentCenterActivity);
		// The order number comes from the intent that started the payment centre, so it was handed
		// over rather than read back from the screen.
		assertTrue(pay.getIntent().getStringExtra("orderSN").length() > 0);
	}
}
