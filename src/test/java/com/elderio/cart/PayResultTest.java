/*
 * Builds an order through OrderChoiceTest.order for a signed-in token, places it, and checks which
 * result page it ends on. Paying on delivery skips the payment center and lands on
 * PaymentSuccessfulActivity with the offline title, while an online payment whose UnionPay answer
 * is preset to "fail" lands on PaymentFailActivity. Each click is followed by AppRunner.settle or
 * AppRunner.follow so the server calls finish before anything is asserted.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.widget.ListView;

import com.dormenex.client.ui.PaymentFailActivity;
import com.dormenex.client.ui.PaymentSuccessfulActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Where an order goes after the order page: pay on delivery to the placed page, a failed online payment to the failure page. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
	@Test
	public void payOnDeliveryIsPlacedWithoutPaying() throws Exception {
		Activity order = OrderChoiceTest.order("token-zhangsan");
		order.findViewById(R.id.pay_way_offline).performClick();
		// Settling gives the order page time to take the offline choice before commit is clicked.
		AppRunner.settle(3000);
		order.findViewById(R.id.order_commit).performClick();
		Activity done = AppRunner.follow(order, 4000);
		// The dumped screen texts are the failure message, so a wrong page shows what it held.
		assertTrue(String.join("\n", AppRunner.describe(done)), done instanceof PaymentSuccessfulActivity);
		assertEquals(done.getString(R.string.order_commit_pay_offline_successful_title), Tests.text(done, R.id.title_text));
	}

	@Test
	public void aFailedPaymentOpensTheFailurePage() throws Exception {
		// The UnionPay result is set before the order is built, so the payment library already
		// answers "fail" when its pay way is clicked.
		UPPayAssistEx.setPayResult("fail");
		Activity order = OrderChoiceTest.order("token-lisi");
		order.findViewById(R.id.order_commit).performClick();
		Activity pay = AppRunner.follow(order, 4000);
		ListView ways = pay.findViewById(R.id.payListView);
		// Child 2 of the pay list is the UnionPay row, the same row PayChannelTest reaches as
		// index 1 plus one.
		ways.getChildAt(2).findViewById(R.id.root_layout).performClick();
		Activity failed = AppRunner.follow(pay, 3000);
		assertTrue(failed instanceof PaymentFailActivity);
		assertEquals(failed.getString(R.string.order_commit_fail_title), Tests.text(failed, R.id.title_text));
	}
}
