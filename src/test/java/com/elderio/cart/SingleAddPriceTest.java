package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product page's one-product add-price offer (page type 5): its page lists the exchange item, and the chosen one goes to the cart at its add price. */
@RunWith(RobolectricTestRunner.class)
public class SingleAddPriceTest {
	private static final String ITEM = "酱香型白酒 53度 100ml 品鉴装";

	/** The product is in the cart already: only the exchange item is added. */
	@Test
	public void addsTheChosenItem() throws Exception {
		int had = start("token-zhangsan");
		Activity offer = offer();
		choose(offer).performClick();
		AppRunner.settle(2000);
		assertEquals(offer.getString(R.string.cart_add_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(had + 1, PromotionCartTest.inCart(1005));
		assertEquals(1, PromotionCartTest.inCart(1001));
		assertEquals("9.90", PromotionCartTest.price("markup_purchase", 1005));
	}

	/** The product is not in the cart: the page asks to buy it, and adds it before the exchange item. */
	@Test
	public void addsTheProductFirst() throws Exception {
		start("token-lisi");
		Activity offer = offer();
		assertEquals("购买主商品即可换购对应商品", ((TextView) offer.findViewById(R.id.man_active_info)).getText().toString());
		choose(offer).performClick();
		AppRunner.settle(3000);
		assertEquals(1, PromotionCartTest.inCart(1001));
		assertEquals(1, PromotionCartTest.inCart(1005));
	}

	private static int start(String token) throws Exception {
		Tests.signIn(token);
		return PromotionCartTest.inCart(1005);
	}

	/** The product page of 1001, its offer's row clicked: the page that opens. */
	private static Activity offer() throws Exception {
		Activity detail = Tests.open(Tests.intent(ProductDetailActivity.class).putExtra("productId", 1001), 3000);
		View row = Tests.find(detail.getWindow().getDecorView(), "单品加价购");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Activity offer = Tests.next(detail, 3000);
		String screen = String.join("\n", AppRunner.describe(offer));
		assertTrue(screen, screen.contains(ITEM) && screen.contains("¥9.90"));
		return offer;
	}

	/** Checks the exchange item; returns the confirm button. */
	private static View choose(Activity offer) {
		View row = Tests.find(offer.findViewById(R.id.man_active_listview), ITEM);
		while (row.findViewById(R.id.item_checkbox) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.item_checkbox).performClick();
		return offer.findViewById(R.id.sure);
	}
}
