/*
 * Exchanges gold-mall good 2001 for coins through Screens.exchange, which returns the confirm
 * dialog. It checks that this dialog has closed and that the latest dialog shows the office
 * success message. Tapping that dialog's exchange-code text must start ProductExchangeActivity.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;

import com.dormenex.client.ui.ExchangeDetailActivity;
import com.dormenex.client.ui.ProductExchangeActivity;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elderio.Tests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A physical gold-mall good: the coins buy it, the confirm dialog closes and the success dialog offers its exchange code, shown on the exchange page. */
@RunWith(RobolectricTestRunner.class)
public class GoldGoodsTest {
	@Test
	public void physicalGoodIsExchangedForCoins() throws Exception {
		Tests.signIn();
		Activity glass = Tests.open(Tests.intent(ExchangeDetailActivity.class).putExtra(ExchangeDetailActivity.KEY_GID, 2001), 1500);
		Dialog confirm = Screens.exchange(glass);
		// The confirm dialog must be gone, so the latest dialog is the success one.
		assertFalse(confirm.isShowing());
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), glass.getString(R.string.office_exchange_success_message)));
		// find locates the exchange-code text in the success dialog's view tree, and its click is
		// what starts the next screen.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), glass.getString(R.string.office_exchange_code_character)).performClick();
		assertEquals(ProductExchangeActivity.class.getName(), shadowOf(glass).getNextStartedActivity().getComponent().getClassName());
	}
}
