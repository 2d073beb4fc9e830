package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order confirm: the checked cart items and pick-any set go from the cart to the order screen, which shows the order
 * the server prepared from them (the set at the offer's price); an invoice left without its title gets the code's
 * message for it, and a complete one is settled by the server with the order, which then takes the set from the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@Test
	public void preparesTheCheckedCartItems() throws Exception {
		Tests.signIn();
		new URL(System.getProperty("shop.server") + "/shoppingcart/groupAdd.htm?token=token-zhangsan&promotionId=4&productIds=1003,1005").openStream().close();
		Activity cart = Tests.open(CartActivity.class, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity order = AppRunner.follow(cart, 4000);
		assertEquals(order.getString(R.string.rmb_identifier, "994.00"), Tests.text(order, R.id.order_total_payment)); // 795 of lines at the club prices, 199 of the set

		// The invoice choice: a paper invoice for a company without its title gets the code's message.
		order.findViewById(R.id.order_footer_invoice_info).performClick();
		Activity invoice = AppRunner.launch(shadowOf(order).getNextStartedActivity());
		invoice.findViewById(R.id.invoice_info_paper).performClick();
		invoice.findViewById(R.id.invoice_title_type_company).performClick();
		invoice.findViewById(R.id.invoice_info_finish).performClick();
		assertEquals(invoice.getString(R.string.invoice_info_title_empty), ShadowToast.getTextOfLatestToast());

		// With its title and taxpayer id the invoice goes back to the order, which the server settles with it.
		((TextView) invoice.findViewById(R.id.invoice_info_title_detail)).setText("某某酒业有限公司");
		((TextView) invoice.findViewById(R.id.invoice_info_number_detail)).setText("91110000123456789X");
		invoice.findViewById(R.id.invoice_info_finish).performClick();
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(invoice).getResultIntent());
		AppRunner.settle(3000);
		assertTrue(Tests.text(order, R.id.order_footer_invoice_title).endsWith("某某酒业有限公司 )"));
		assertEquals("91110000123456789X", Tests.text(order, R.id.order_footer_invoice_number));

		order.findViewById(R.id.order_commit).performClick();
		Activity pay = AppRunner.follow(order, 4000);
		assertEquals(pay.getString(R.string.rmb_identifier, "994.00"), Tests.text(pay, R.id.pay_price));
		assertEquals(0, PromotionCartTest.inCart(1005));
	}
}
