/*
 * Pays a store order online. It first sets the user's pay password through GET requests to the
 * server AppRunner starts, then builds an order with pay way "0". On the pay screen it checks the
 * listed ways and the balance. It pays with the second way and expects a failure dialog, then pays
 * with the last way through the password dialog. From the success page it checks the new order on
 * the order tab. The second test opens the success page with no extras and checks that "view all
 * orders" starts O2OMainActivity.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.O2oOnlinePaySuccessActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a store order: the pay ways the server lists; Alipay's stand-in answers unpaid; the stored balance, checked
 * by the pay password, pays it and the order tab shows it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class O2oPayTest {
	@Test
	public void paysWithTheBalance() throws Exception {
		Tests.signIn();
		// me is the endpoint stem: adding "Validate.htm" gives the code check and ".htm" gives the
		// password setup, both with the user's token.
		String me = AppRunner.startServer() + "/user/setupPaymentPwd", t = "?token=token-zhangsan"; // the user's pay password
		// openStream().close() only sends the GET; the reply body is not read. The code check is
		// sent before the password is set.
		new URL(me + "Validate.htm" + t + "&code=000001").openStream().close();
		// The password 123456 set here is the one typed into the password dialog further down.
		new URL(me + ".htm" + t + "&password=123456&confirmPassword=123456").openStream().close();
		Activity confirm = Screens.orderPage("0");
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity pay = AppRunner.follow(confirm, 3000);
		String screen = Screens.shown(pay);
		assertTrue(screen, screen.contains("mPayName: 微信支付"));
		assertTrue(screen, screen.contains("mAccountMoney: ¥200.00"));

		ViewGroup ways = pay.findViewById(R.id.mPayListView);
		((CompoundButton) ways.getChildAt(1).findViewById(R.id.mCheckBox)).setChecked(true);
		pay.findViewById(R.id.mPayBtn).performClick();
		AppRunner.settle(2000);
		// Alipay's stand-in answers unpaid
		assertEquals("用户取消支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		((CompoundButton) ways.getChildAt(ways.getChildCount() - 1).findViewById(R.id.mCheckBox)).setChecked(true);
		pay.findViewById(R.id.mPayBtn).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input)).setText("123456");
		// left_button confirms the typed password.
		password.findViewById(R.id.left_button).performClick();
		Activity paid = AppRunner.follow(pay, 5000);
		// The latest toast is the failure message, so a refused payment shows the app's own
		// reason.
		assertTrue(ShadowToast.getTextOfLatestToast(), paid instanceof O2oOnlinePaySuccessActivity);
		paid.findViewById(R.id.mLookAllOrder).performClick();
		Activity order = AppRunner.follow(paid, 3000);
		screen = Screens.shown(order);
		// Consecutive shop and status lines tie the 待接单 status to the 海淀门店 order just paid.
		assertTrue(screen, screen.contains("order_shop_name: 海淀门店\norder_item_status: 待接单"));
	}

	/** Paid without an order number: "view all orders" opens the order tab. */
	@Test
	public void allOrdersWithoutAnOrderNumber() throws Exception {
		// Opened without an order number extra, which is the case this test covers.
		Activity paid = Tests.open(O2oOnlinePaySuccessActivity.class, 1000);
		paid.findViewById(R.id.mLookAllOrder).performClick();
		Intent next = shadowOf(paid).getNextStartedActivity();
		assertEquals(O2OMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
