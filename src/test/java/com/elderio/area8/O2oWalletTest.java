package com.elderio.area8;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.ui.O2ORechargeBalanceActivity;
import com.dormenex.client.ui.O2OWalletActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The O2O mine tab's wallet: the user's store coupons, and the stored balance with its log. */
@RunWith(RobolectricTestRunner.class)
public class O2oWalletTest {
	@Test
	public void showsCouponsAndBalance() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
		Activity home = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), O2OMainActivity.class));
		AppRunner.settle(2500);
		home.findViewById(R.id.tab_rb_4).performClick();
		AppRunner.settle(1500);
		home.findViewById(R.id.goto_wallet).performClick();
		Activity wallet = AppRunner.launch(shadowOf(home).getNextStartedActivity());
		assertTrue(wallet instanceof O2OWalletActivity);
		AppRunner.settle(2500);
		String screen = shown(wallet);
		assertTrue(screen, screen.contains("o2o_coupon_item_price: ¥30.00\no2o_coupon_item_sub_title: 满300减30"));
		assertTrue(screen, screen.contains("满300.00元可用"));

		home.findViewById(R.id.mStoredMoneyLayout).performClick();
		Activity balance = AppRunner.launch(shadowOf(home).getNextStartedActivity());
		assertTrue(balance instanceof O2ORechargeBalanceActivity);
		AppRunner.settle(2500);
		screen = shown(balance);
		assertTrue(screen, screen.contains("mO2ORechargeBalanceAmount: 200.00\nmO2ORechargeBalanceDescription: 充值"));
		assertTrue(screen, screen.contains("mO2ORechargeBalanceType: 充值"));
	}

	private static String shown(Activity a) {
		return String.join("\n", AppRunner.describe(a)).replaceAll(" \\(\\w+\\)", "").replaceAll("\n\\s+", "\n");
	}
}
