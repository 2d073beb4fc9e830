/*
 * Takes lisi's cart through order confirm with the cash back balance switched on, then through the
 * pay password dialog into the payment center. The order screen's total after the balance, 229.00,
 * must be the amount the payment center asks for. Picking the first pay way, Alipay, gets no
 * payment, and the cancel dialog names it. The steps must run in this order, because each screen
 * is reached only from the one before.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.PaymentCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Payment: the order is placed with the user's cash back balance (pay password checked by the server), the rest is
 * left to pay in the payment center, and Alipay's stand-in answers unpaid, which the screen tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	@Test
	public void paysWithTheBalanceAndLeavesTheRestUnpaid() throws Exception {
		Tests.signIn("token-lisi");
		Activity cart = Tests.open(CartActivity.class, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity order = AppRunner.follow(cart, 4000);
		order.findViewById(R.id.order_footer_cashback_status).performClick();
		// Settling lets the server recompute the order with the balance before the total is read.
		AppRunner.settle(3000);
		assertEquals(order.getString(R.string.rmb_identifier, "229.00"), Tests.text(order, R.id.order_total_payment));

		order.findViewById(R.id.order_commit).performClick();
		// Commit asks for the pay password in a dialog rather than opening a screen, so the dialog
		// is taken from ShadowDialog once the app has settled.
		AppRunner.settle(3000);
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input)).setText("112233");
		password.findViewById(R.id.right_button).performClick();
		// Only a password the server accepts moves the order on, so the payment center is followed
		// from the order screen.
		Activity pay = AppRunner.follow(order, 4000);
		assertTrue(pay instanceof PaymentCenterActivity);
		assertEquals(pay.getString(R.string.rmb_identifier, "229.00"), Tests.text(pay, R.id.pay_price));

		ListView ways = pay.findViewById(R.id.payListView);
		// In this list the Alipay row is child 0, unlike the WeChat row at child 1 in
		// PayChannelTest.
		ways.getChildAt(0).findViewById(R.id.root_layout).performClick();
		AppRunner.settle(3000);
		String told = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
		assertEquals(pay.getString(R.string.cancel_pay_type, "支付宝"), told);
	}
}
