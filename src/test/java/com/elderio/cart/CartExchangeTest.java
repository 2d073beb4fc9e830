package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart's add-price link (the line has met the offer): its exchange dialog adds the chosen product to the cart at its add price. */
@RunWith(RobolectricTestRunner.class)
public class CartExchangeTest {
	@Test
	public void addPriceLinkAddsTheExchangedProduct() throws Exception {
		Tests.signIn("token-lisi");
		int had = PromotionCartTest.inCart(1005);
		Activity cart = Tests.open(CartActivity.class, 3000);
		ListView rows = cart.findViewById(R.id.cart_list);
		View more = null;
		for (int k = 0; more == null; k++) { // the first plain product row the list shows with the link
			more = rows.getAdapter().getItemViewType(rows.getFirstVisiblePosition() + k) == 0 ? shown(rows.getChildAt(k), R.id.more) : null;
		}
		assertEquals(cart.getString(R.string.cart_goto_replace_product), ((TextView) more).getText().toString());
		more.performClick();
		AppRunner.settle(2000);
		Dialog exchange = ShadowDialog.getLatestDialog();
		((GridView) exchange.findViewById(R.id.gridview)).getChildAt(0).performClick();
		exchange.findViewById(R.id.sure).performClick();
		AppRunner.settle(2000);
		assertEquals(cart.getString(R.string.cart_add_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, PromotionCartTest.inCart(1005));
		assertEquals("19.00", PromotionCartTest.price("markup_purchase", 1005));
		String shown = Tests.shown(Tests.open(CartActivity.class, 3000));
		assertTrue(shown, shown.contains("item_cart_price (TextView): ¥19.00"));
		String order = Tests.shown(OrderChoiceTest.order("token-lisi")); // the order page charges the line at its add price
		assertTrue(order, order.contains("¥19.00") && order.contains("【加价购】"));
	}

	/** The first visible view with that id. */
	static View shown(View v, int id) {
		if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View found = shown(((ViewGroup) v).getChildAt(k), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
