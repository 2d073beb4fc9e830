/*
 * Drives the app from its launcher to the mine tab, then checks what the tab's list rows show and
 * which screens or intents its entries start. RegisterTest also uses the static helpers mineTab,
 * mine and next to reach the sign-in pages behind the wallet entry. mine searches the rows by
 * inflating each one again from the adapter, so it finds views the list has not laid out. next
 * skips started intents that have no component or that target MainActivity, then opens the screen
 * that follows.
 */
package com.elderio.account;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.IdeaFeedbackActivity;
import com.dormenex.client.ui.LogoActivity;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.ui.ProductExchangeActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab shows the signed-in user's name, balance and coupon count; its wallet entry opens the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
	@Before
	public void start() throws Exception {
		Tests.signIn();
	}

	/** The view with that id in the mine tab's list rows, as the list draws them. */
	static View mine(Activity main, int id) {
		// The list is reached through the root view of the tab's header, so this lookup needs
		// R.id.title_user_head to be present once the tab is shown.
		ListView list = (ListView) main.findViewById(R.id.title_user_head).getRootView().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter inflate a fresh row on each call, so
			// the view returned belongs to no list, though the click listeners the adapter sets on
			// it still run.
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		// Null when no row holds the id; every caller casts or clicks the result at once, so a
		// missing view fails the test with a NullPointerException.
		return null;
	}

	/** The app from its launcher on to the main screen, there the mine tab. */
	static Activity mineTab() throws Exception {
		Activity main = AppRunner.follow(AppRunner.launch(Tests.intent(LogoActivity.class)), 4000);
		// tab_rb_4 switches to the mine tab; the tab's rows are read only after AppRunner.settle
		// returns.
		main.findViewById(R.id.tab_rb_4).performClick();
		AppRunner.settle(1500);
		return main;
	}

	/** The next screen the given one opens (a signed-out call's return to the main screen left aside). */
	static Activity next(Activity from) throws Exception {
		Intent next;
		do {
			// Each call takes the oldest intent not yet taken, and the loop goes on while that
			// intent has no component or targets MainActivity. If the queue runs out, next is null
			// and getComponent throws, so the expected screen must really have been started.
			next = shadowOf(from).getNextStartedActivity();
		} while (next.getComponent() == null || next.getComponent().getClassName().equals(MainActivity.class.getName()));
		return Tests.open(next, 1000);
	}

	@Test
	public void mineTabShowsTheUserAndOpensTheWallet() throws Exception {
		Activity main = mineTab();
		assertEquals("张三", ((TextView) mine(main, R.id.nikeName)).getText().toString());
		assertEquals("金卡会员", ((TextView) mine(main, R.id.rankName)).getText().toString());
		assertTrue(((TextView) mine(main, R.id.tv_account_money)).getText().toString().contains("200"));
		assertEquals("2", ((TextView) mine(main, R.id.tv_discount_coupon_count)).getText().toString());
		// The row is a freshly inflated copy, so performClick fires the listener set on the view
		// itself, not the ListView's item-click handling.
		mine(main, R.id.my_wallet_item).performClick();
		Activity wallet = next(main);
		assertTrue(((TextView) wallet.findViewById(R.id.user_wallet_balance)).getText().toString().contains("200.00"));
	}

	/** The tap area of the module grid's cell of that name. */
	static View module(Activity main, String name) {
		GridView grid = (GridView) mine(main, R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
				return cell.findViewById(R.id.root);
			}
		}
		return null;
	}

	@Test
	public void moduleGridDialsTheServiceAndOpensFeedback() throws Exception {
		Activity main = mineTab();
		module(main, "客服电话").performClick();
		// An implicit dial intent has no component, so next would skip it; it is read straight
		// from the queue and its data URI compared.
		assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getData().toString());
		module(main, "意见反馈").performClick();
		assertEquals(IdeaFeedbackActivity.class, next(main).getClass());
	}

	@Test
	public void exchangeEntriesOpenTheExchangeList() throws Exception {
		Activity main = mineTab();
		// The waiting count is checked before any entry is clicked.
		assertEquals("1", ((TextView) mine(main, R.id.tv_wait_receive)).getText().toString()); // JX2024 waits
		// Each pair holds a row's view id and the EnterType value that the started intent must
		// carry under KEY_TYPE_ID; a missing extra would read as 0.
		int[][] entries = {{R.id.my_goodExchange_item, ProductExchangeActivity.EnterType.TYPE_PRODUCT_EXCHANGE},
				{R.id.tv_wait_receive, ProductExchangeActivity.EnterType.TYPE_WAITING_RECEIVED}};
		for (int[] entry : entries) {
			mine(main, entry[0]).performClick();
			// Taken straight from the queue, so each click must start exactly one intent; a
			// leftover one would be compared in the next round.
			Intent exchange = shadowOf(main).getNextStartedActivity();
			assertEquals(ProductExchangeActivity.class.getName(), exchange.getComponent().getClassName());
			assertEquals(entry[1], exchange.getIntExtra(ProductExchangeActivity.KEY_TYPE_ID, 0));
		}
	}
}
