package com.elderio.cart;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.PaymentCenterActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay ways of the payment center for a placed order: WeChat Pay (through its entry screen), UnionPay, Bestpay and
 * JD Pay each answer unpaid in their stand-ins, and the center tells the user that pay way was not completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PayChannelTest {
	@Test
	public void eachPayWayLeftUnpaidIsToldToTheUser() throws Exception {
		Activity order = OrderChoiceTest.order("token-zhangsan");
		order.findViewById(R.id.order_commit).performClick();
		Activity pay = AppRunner.follow(order, 4000);
		assertTrue(pay instanceof PaymentCenterActivity);
		String[] names = {"微信支付", "银联", "翼支付", "京东支付"};
		for (int k = 0; k < names.length; k++) {
			ListView ways = pay.findViewById(R.id.payListView);
			ways.getChildAt(k + 1).findViewById(R.id.root_layout).performClick();
			AppRunner.settle(2000);
			if (k == 0) {
				Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				AppRunner.launch(answer);
				AppRunner.settle(1000);
			}
			String told = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
			assertEquals(pay.getString(R.string.cancel_pay_type, names[k]), told);
			ShadowDialog.getLatestDialog().dismiss();
		}
	}
}
