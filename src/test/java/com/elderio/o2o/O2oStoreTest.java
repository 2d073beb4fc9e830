/*
 * Works store 1's main screen. The first test checks the store name, a product and the checkout
 * button's colour. It then opens the product, taps like, and finds the product in a newly opened
 * collection screen. The second test taps the right sort area twice and compares where two product
 * names fall in the screen text.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.dormenex.client.ui.O2OCollectionActivity;
import com.dormenex.client.ui.O2OMainShopActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A store: its products, a product's detail, and collecting it (the server keeps the favourite); its price sort. */
@RunWith(RobolectricTestRunner.class)
public class O2oStoreTest {
	@Test
	public void browsesStoreOpensProductAndCollectsIt() throws Exception {
		Tests.signIn();
		Activity store = Tests.open(Tests.intent(O2OMainShopActivity.class).putExtra("departmentId", 1), 2500);
		String screen = Screens.shown(store);
		assertTrue(screen, screen.contains("o2o_main_shop_name: 朝阳门店"));
		assertTrue(screen, screen.contains("o2o_shop_list_shopname: 酱香型白酒 53度 500ml"));
		// getCurrent takes the drawable for the button's present state, which must be a
		// ColorDrawable of the control_tile_on colour.
		assertEquals("去结算 red while the cart has a price", store.getResources().getColor(R.color.control_tile_on),
				((ColorDrawable) store.findViewById(R.id.o2o_shop_cart_gotopay).getBackground().getCurrent()).getColor());

		// o2o_shop_list_lay resolves to the first product row in the view tree.
		store.findViewById(R.id.o2o_shop_list_lay).performClick();
		Activity detail = Tests.next(store, 2500);
		screen = Screens.shown(detail);
		assertTrue(screen, screen.contains("mAttributeValue: 酱香型"));
		detail.findViewById(R.id.tv_title_like).performClick();
		// Waits for the like request before the collection screen is opened, or the favourite
		// might not be listed yet.
		AppRunner.settle(1500);

		Activity favourites = Tests.open(O2OCollectionActivity.class, 2500);
		screen = Screens.shown(favourites);
		assertTrue(screen, screen.contains("酱香型白酒 53度 500ml"));
	}

	@Test
	public void sortsByPriceUpThenDown() throws Exception {
		Tests.signIn();
		Activity store = Tests.open(Tests.intent(O2OMainShopActivity.class).putExtra("departmentId", 1), 2500);
		store.findViewById(R.id.o2o_main_shop_rightsort_lay).performClick();
		AppRunner.settle(1500);
		String screen = Screens.shown(store);
		// After the first tap, the 100ml tasting pack must come earlier in the screen text than
		// the 500ml bottle.
		assertTrue(screen, screen.indexOf("100ml 品鉴装") < screen.indexOf("53度 500ml"));
		store.findViewById(R.id.o2o_main_shop_rightsort_lay).performClick();
		AppRunner.settle(1500);
		screen = Screens.shown(store);
		// A second tap on the same area reverses the order.
		assertTrue(screen, screen.indexOf("53度 500ml") < screen.indexOf("100ml 品鉴装"));
	}
}
