/*
 * Opens the O2O mine tab and checks a product's purchase count. It opens the wallet from
 * goto_wallet and checks a coupon's price, rule and threshold. It opens the balance page from the
 * stored money row and checks a 200.00 recharge entry with its description and type.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;

import com.dormenex.client.ui.O2ORechargeBalanceActivity;
import com.dormenex.client.ui.O2OWalletActivity;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The O2O mine tab's wallet: the user's store coupons, and the stored balance with its log. */
@RunWith(RobolectricTestRunner.class)
public class O2oWalletTest {
	@Test
	public void showsCouponsAndBalance() throws Exception {
		Tests.signIn();
		Activity home = Screens.home(R.id.tab_rb_4);
		assertTrue(Screens.shown(home), Screens.shown(home).contains("mProductName: 浓香型白酒 52度 500ml\nmCount: 已购买2次")); // two paid orders hold it; the unpaid one doesn't count
		home.findViewById(R.id.goto_wallet).performClick();
		Activity wallet = Tests.next(home, 2500);
		assertTrue(wallet instanceof O2OWalletActivity);
		String screen = Screens.shown(wallet);
		assertTrue(screen, screen.contains("o2o_coupon_item_price: ¥30.00\no2o_coupon_item_sub_title: 满300减30"));
		// The threshold is shown with two decimals, 300.00, while the rule text shows 300.
		assertTrue(screen, screen.contains("满300.00元可用"));

		// The stored money row is clicked on home, the mine tab still open behind the wallet.
		home.findViewById(R.id.mStoredMoneyLayout).performClick();
		Activity balance = Tests.next(home, 2500);
		assertTrue(balance instanceof O2ORechargeBalanceActivity);
		screen = Screens.shown(balance);
		// Amount and description must be consecutive lines of the same log entry.
		assertTrue(screen, screen.contains("mO2ORechargeBalanceAmount: 200.00\nmO2ORechargeBalanceDescription: 充值"));
		assertTrue(screen, screen.contains("mO2ORechargeBalanceType: 充值"));
	}
}
