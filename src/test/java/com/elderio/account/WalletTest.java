/*
 * Opens the wallet directly as the signed-in user and checks its balance and coupon count, then
 * follows the coupon entry into the coupon list. The list's data rows are counted with headers and
 * footers left out. The first row is then inflated and clicked, and it must start the product
 * list.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.ui.UserWalletActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet shows the user's balance and coupon count; its coupon entry lists those coupons, and a coupon opens its goods. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	@Test
	public void walletShowsBalanceAndOpensCoupons() throws Exception {
		Activity wallet = Tests.open(UserWalletActivity.class, 2500);
		assertTrue(((TextView) wallet.findViewById(R.id.user_wallet_balance)).getText().toString().contains("200.00"));
		// The expected text is built from the coupon_unit string with the count 2, so the check
		// follows that resource's wording.
		assertEquals(wallet.getString(R.string.coupon_unit, 2), ((TextView) wallet.findViewById(R.id.user_wallet_coupon)).getText().toString());
		wallet.findViewById(R.id.user_wallet_coupon_info).performClick();
		Activity coupons = Tests.next(wallet, 2500);
		ListView usable = (ListView) coupons.findViewById(R.id.user_coupon_list);
		// Headers and footers are subtracted, so exactly two coupon rows must be listed.
		assertEquals(2, usable.getCount() - usable.getHeaderViewsCount() - usable.getFooterViewsCount());
		assertTrue(((TextView) ((ViewGroup) coupons.findViewById(R.id.user_coupon_tab_info)).getChildAt(0)).getTextSize() > 0);
		// Clicking the inflated first data row runs the click handling the adapter set on it,
		// which must start ProductListActivity.
		usable.getAdapter().getView(usable.getHeaderViewsCount(), null, usable).performClick();
		assertEquals(ProductListActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
	}
}
