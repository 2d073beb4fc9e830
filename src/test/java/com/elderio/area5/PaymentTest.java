package com.elderio.area5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.PaymentCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-lisi");
		Activity cart = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
		AppRunner.settle(3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity order = AppRunner.follow(cart, 4000);
		order.findViewById(R.id.order_footer_cashback_status).performClick();
		AppRunner.settle(3000);
		assertEquals(order.getString(R.string.rmb_identifier, "229.00"), text(order, R.id.order_total_payment));

		order.findViewById(R.id.order_commit).performClick();
		AppRunner.settle(3000);
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input)).setText("112233");
		password.findViewById(R.id.right_button).performClick();
		Activity pay = AppRunner.follow(order, 4000);
		assertTrue(pay instanceof PaymentCenterActivity);
		assertEquals(pay.getString(R.string.rmb_identifier, "229.00"), text(pay, R.id.pay_price));

		ListView ways = pay.findViewById(R.id.payListView);
		ways.getChildAt(0).findViewById(R.id.root_layout).performClick();
		AppRunner.settle(3000);
		String told = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
		assertEquals(pay.getString(R.string.cancel_pay_type, "支付宝"), told);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
