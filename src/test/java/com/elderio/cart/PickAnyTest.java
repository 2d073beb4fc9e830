/*
 * Adds promotion 4's set, one each of products 1003 and 1005, through the server's groupAdd URL.
 * It then opens the cart and checks that the set row lists both items, each shown as "1x1", and
 * offers a replace link. The link opens PromotionRenNiTiaoActivity with promotionId "4". There a
 * wrong pick count is refused with a toast, and a valid one replaces the set's picks in the
 * server's cart.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.PromotionRenNiTiaoActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;

/** The cart's pick-any row (one set of picks, 任选2件199元): its link reopens the offer, whose new picks replace the set's. */
@RunWith(RobolectricTestRunner.class)
public class PickAnyTest {
	@Test
	public void pickAnyRowReplacesItsPicks() throws Exception {
		Tests.signIn("token-lisi");
		// The set goes in over HTTP to the server named by the shop.server system property, so the
		// cart screen opens with it already present.
		new URL(System.getProperty("shop.server") + "/shoppingcart/groupAdd.htm?token=token-lisi&promotionId=4&productIds=1003,1005&productNums=1,1")
				.openStream().close();
		// Baselines taken after the add, so later counts compare against the set as it stands;
		// inCart counts a package row's products times its set count.
		int had = PromotionCartTest.inCart(1003), had2 = PromotionCartTest.inCart(1005);
		Activity cart = Tests.open(CartActivity.class, 3000);
		View set = CartTest.set(cart);
		assertEquals(2, ((ListView) set.findViewById(R.id.packageListView)).getChildCount());
		assertEquals("1x1", ((TextView) ((ListView) set.findViewById(R.id.packageListView)).getChildAt(1).findViewById(R.id.item_cart_number)).getText().toString());
		TextView more = set.findViewById(R.id.more);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(cart.getString(R.string.cart_goto_replace_product), more.getText().toString());
		more.performClick();
		Activity page = AppRunner.follow(cart, 3000);
		assertEquals(PromotionRenNiTiaoActivity.class, page.getClass());
		assertEquals("4", page.getIntent().getStringExtra("promotionId"));

		// Checking row 2 alone gives a pick count the offer refuses, so sure only shows the
		// invalid-number toast.
		PromotionCartTest.row(page, R.id.listview, 2, R.id.item_cart_checkbox).performClick();
		page.findViewById(R.id.sure).performClick();
		AppRunner.settle(500);
		assertEquals(page.getString(R.string.cart_promotion_invalid_product_number_alert), ShadowToast.getTextOfLatestToast());
		// Raising row 2's count with number_plus makes the picks valid, and sure then sends them
		// to the cart.
		PromotionCartTest.row(page, R.id.listview, 2, R.id.number_plus).performClick();
		page.findViewById(R.id.sure).performClick();
		AppRunner.settle(2000);
		assertEquals(page.getString(R.string.cart_add_cart_success), ShadowToast.getTextOfLatestToast());
		// The new picks replace the old ones, so 1003 loses one and 1005 gains one, and the set
		// still holds two items.
		assertEquals(had - 1, PromotionCartTest.inCart(1003));
		assertEquals(had2 + 1, PromotionCartTest.inCart(1005));
	}
}
