/*
 * Both tests reach order confirm through order, which signs in, opens the cart and follows its
 * commit button. The coupon test runs the coupon picker as its own activity and hands its result
 * intent back to the order screen with receiveResult. The total then drops from 795.00 to 765.00.
 * The password test commits and checks that a wrong password keeps the dialog open, shows the
 * server's tries-left message and empties the field.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order confirm choices: each one goes to the server, which prepares the order again with it (or refuses it). */
@RunWith(RobolectricTestRunner.class)
public class OrderChoiceTest {
	@Test
	public void aChosenCouponLowersTheTotal() throws Exception {
		Activity order = order("token-zhangsan");
		assertEquals(order.getString(R.string.rmb_identifier, "795.00"), Tests.text(order, R.id.order_total_payment));
		order.findViewById(R.id.order_footer_coupons_info).performClick();
		// Keeps the request intent so the picker's answer can later be delivered against it.
		Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity coupons = Tests.open(asked, 3000);
		ViewGroup tabs = coupons.findViewById(R.id.coupon_content);
		// Child 1 of coupon_content is the second tab's page; the first row after the list headers
		// is the coupon picked.
		ListView list = tabs.getChildAt(1).findViewById(R.id.user_coupon_list);
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		AppRunner.settle(2000);
		coupons.findViewById(R.id.ok).performClick();
		// Passes the picker's result intent to the order screen, as the system would when the
		// picker closes, and the order is then prepared again with the coupon.
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		AppRunner.settle(3000);
		assertEquals(order.getString(R.string.rmb_identifier, "765.00"), Tests.text(order, R.id.order_total_payment));
	}

	@Test
	public void aWrongPayPasswordIsRefusedWithTheTriesLeft() throws Exception {
		Activity order = order("token-lisi");
		order.findViewById(R.id.order_footer_cashback_status).performClick();
		AppRunner.settle(3000);
		order.findViewById(R.id.order_commit).performClick();
		AppRunner.settle(3000);
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input)).setText("000000");
		password.findViewById(R.id.right_button).performClick();
		AppRunner.settle(3000);
		// The dialog still showing means a refused password does not close it.
		assertTrue(password.isShowing());
		assertEquals("支付密码错误，还可以输入4次", ((TextView) password.findViewById(R.id.message)).getText().toString());
		assertEquals("", ((TextView) password.findViewById(R.id.input)).getText().toString());
	}

	/**
	 * The token chooses whose cart is used, and follow returns the activity the commit tap
	 * started, the order confirm screen.
	 */
	static Activity order(String token) throws Exception {
		Tests.signIn(token);
		Activity cart = Tests.open(CartActivity.class, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		return AppRunner.follow(cart, 4000);
	}
}
