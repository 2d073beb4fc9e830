package com.elderio.area7;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.UserWalletActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet shows the user's balance and coupon count; its coupon entry lists those coupons. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Before
	public void start() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
		UserSession2.setUserToken("token-zhangsan");
	}

	private static Activity open(Class<? extends Activity> screen) throws Exception {
		Activity a = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
		AppRunner.settle(2500);
		return a;
	}

	private static Activity next(Activity from) throws Exception {
		Activity a = AppRunner.launch(shadowOf(from).getNextStartedActivity());
		AppRunner.settle(2500);
		return a;
	}

	@Test
	public void walletShowsBalanceAndOpensCoupons() throws Exception {
		Activity wallet = open(UserWalletActivity.class);
		assertTrue(((TextView) wallet.findViewById(R.id.user_wallet_balance)).getText().toString().contains("200.00"));
		assertEquals(wallet.getString(R.string.coupon_unit, 2), ((TextView) wallet.findViewById(R.id.user_wallet_coupon)).getText().toString());
		wallet.findViewById(R.id.user_wallet_coupon_info).performClick();
		Activity coupons = next(wallet);
		ListView usable = (ListView) coupons.findViewById(R.id.user_coupon_list);
		assertEquals(2, usable.getCount() - usable.getHeaderViewsCount() - usable.getFooterViewsCount());
	}
}
