package com.elderio.cart;

import com.elderio.Tests;
import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.ProductDetailActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product of the running seckill session, bought from its page, goes to the cart at the seckill price. */
@RunWith(RobolectricTestRunner.class)
public class SeckillCartTest {
	@Test
	public void seckillBuyAtSeckillPrice() throws Exception {
		Tests.signIn("token-lisi");
		JSONObject session = seed().getJSONObject("seckill"); // its hours made the whole day, so that it runs now
		session.put("start", "00:00");
		session.put("end", "23:59");
		Activity detail = Tests.open(Tests.intent(ProductDetailActivity.class).putExtra("productId", 1005), 3000);
		assertTrue(detail.findViewById(R.id.immediately_seckill).isShown());
		detail.findViewById(R.id.immediately_seckill).performClick();
		AppRunner.settle(2000);
		assertEquals("49.00", PromotionCartTest.price("seckill_goods_type", 1005));
		assertEquals(null, PromotionCartTest.price("normal", 1005));
	}

	/** The stub server's data as it now stands. */
	private static JSONObject seed() throws Exception {
		Object server = get(AppRunner.class, null, "server");
		Object store = get(server.getClass(), server, "store");
		return (JSONObject) get(store.getClass(), store, "seed");
	}

	private static Object get(Class<?> type, Object of, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
