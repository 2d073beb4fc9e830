/*
 * Runs a seckill session spanning the whole day for lisi, so product 1005's page shows its seckill
 * button. Clicking it puts the product in the server's cart as a seckill_goods_type row priced
 * 49.00. The server's cart then has no normal row for it.
 */
package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;

import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product of the running seckill session, bought from its page, goes to the cart at the seckill price. */
@RunWith(RobolectricTestRunner.class)
public class SeckillCartTest {
	@Test
	public void seckillBuyAtSeckillPrice() throws Exception {
		Tests.signIn("token-lisi");
		// The session hours cover the day, so it is open whenever the page loads.
		Tests.seckillHours("00:00", "23:59");
		Activity detail = Tests.open(Tests.intent(ProductDetailActivity.class).putExtra("productId", 1005), 3000);
		assertTrue(detail.findViewById(R.id.immediately_seckill).isShown());
		detail.findViewById(R.id.immediately_seckill).performClick();
		AppRunner.settle(2000);
		assertEquals("49.00", PromotionCartTest.price("seckill_goods_type", 1005));
		assertEquals(null, PromotionCartTest.price("normal", 1005));
	}
}
