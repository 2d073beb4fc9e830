/*
 * Tests the cart screen against the stub server. The first test matches the described screen
 * against PAID and ZERO to follow the total through the select-all toggle. It also scrolls to the
 * end and checks that no recommendation shows a club price of 0.00. The second adds a pick-any set
 * with a direct server call, uses set to find that set's row, raises its count and then deletes
 * it, reading the server's count of product 1005 through PromotionCartTest.inCart before and
 * after.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CartActivity;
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

/** The cart: the signed-in user's cart as the stub server keeps it; unchecking all makes the server's total zero; a pick-any set counts and goes whole. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * A total whose integer part starts with a nonzero digit, such as ¥795.00; \D* skips the
	 * currency sign, and (?s) lets .* cross the description's line breaks.
	 */
	private static final String PAID = "(?s).*cart_total_pay \\(TextView\\): \\D*[1-9][0-9]*\\.[0-9][0-9]\n.*";
	/**
	 * Exactly 0.00 after any non-digit prefix, so 10.00 or 0.50 do not match.
	 */
	private static final String ZERO = "(?s).*cart_total_pay \\(TextView\\): \\D*0\\.00\n.*";

	@Test
	public void listsTheCartAndRecomputesTheTotal() throws Exception {
		Tests.signIn();
		Activity cart = Tests.open(CartActivity.class, 3000);
		String screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.contains("购物车(") && screen.matches(PAID));

		ListView rows = cart.findViewById(R.id.cart_list);
		rows.setSelection(rows.getCount() - 1);
		AppRunner.settle(500);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.contains("雪岭拉格") && !screen.matches("(?s).*recommend_clubpricetv_. \\(TextView\\): \\D*0\\.00\\b.*"));

		// The first tap unchecks every line, so the server's total must fall to zero; the second
		// tap checks them all again.
		cart.findViewById(R.id.cart_default_select_all).performClick();
		AppRunner.settle(3000);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.matches(ZERO));

		cart.findViewById(R.id.cart_default_select_all).performClick();
		AppRunner.settle(3000);
		screen = String.join("\n", AppRunner.describe(cart));
		assertTrue(screen, screen.matches(PAID));
	}

	@Test
	public void pickAnySetChangesAndGoesWhole() throws Exception {
		AppRunner.startServer();
		UserSession2.setUserToken("token-lisi");
		// Puts two of product 1005 into the cart as promotion 4's set before the cart opens; had
		// is read afterwards, so it already counts these two.
		new URL(System.getProperty("shop.server") + "/shoppingcart/groupAdd.htm?token=token-lisi&promotionId=4&productIds=1005&productNums=2").openStream().close();
		int had = PromotionCartTest.inCart(1005);
		Activity cart = Tests.open(CartActivity.class, 3000);
		set(cart).findViewById(R.id.number_plus).performClick();
		AppRunner.settle(3000);
		// One plus tap adds two units, a whole set's worth, not a single bottle.
		assertEquals(had + 2, PromotionCartTest.inCart(1005));

		((ListView) set(cart).findViewById(R.id.packageListView)).getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppRunner.settle(500);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(cart.getString(R.string.cart_item_taozhuang_delete), ((TextView) ask.findViewById(android.support.v4.R.id.title)).getText().toString());
		ask.findViewById(R.id.right_button).performClick();
		AppRunner.settle(3000);
		assertEquals(cart.getString(R.string.cart_delete_success), ShadowToast.getTextOfLatestToast());
		// Ending at had - 2 from had + 2 means all four of the set's units left the cart together.
		assertEquals(had - 2, PromotionCartTest.inCart(1005));
	}

	/** The newest pick-any set's row (the list's first package row), scrolled to the top. */
	static View set(Activity cart) {
		ListView rows = cart.findViewById(R.id.cart_list);
		int k = 0;
		// Item view type 1 marks a package row; if there is none, k stops at getCount.
		while (k < rows.getCount() && rows.getAdapter().getItemViewType(k) != 1) {
			k++;
		}
		rows.setSelection(k);
		AppRunner.settle(300);
		// After setSelection the row may not be child 0, so the child index is the adapter
		// position minus the first visible position.
		return rows.getChildAt(k - rows.getFirstVisiblePosition());
	}
}
