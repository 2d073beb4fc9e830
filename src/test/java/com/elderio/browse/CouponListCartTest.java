package com.elderio.browse;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.ProductListActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A coupon's product list (as Navigator.openCoupon opens it) adds a product to the server's cart; the bar shows the new total. */
@RunWith(RobolectricTestRunner.class)
public class CouponListCartTest {
	@Test
	public void addsToTheCartFromTheList() throws Exception {
		Tests.signIn();
		Intent intent = Tests.intent(ProductListActivity.class);
		intent.putExtra("couponId", 502);
		intent.putExtra("from", 5);
		Activity list = Tests.open(intent, 2000);
		// What the cart holds of the coupon's products: one bottle at 499.
		String screen = String.join("\n", AppRunner.describe(list));
		assertTrue(screen, screen.contains("coupon_search_price_tv (TextView): ¥499"));

		// The first row, the 69 yuan tasting bottle.
		list.findViewById(R.id.goods_list_cart_img).performClick();
		AppRunner.settle(2000);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		screen = String.join("\n", AppRunner.describe(list));
		assertTrue(screen, screen.contains("coupon_search_price_tv (TextView): ¥568"));
	}
}
