package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.OrderListTabActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.SeckillActivity;
import com.dormenex.client.ui.WebSecKillingActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seckill session's products with their countdown; remind me (before the start) or buy (while it runs), on the page or from the web. */
@RunWith(RobolectricTestRunner.class)
public class SeckillTest {
	@Before
	public void setUp() throws Exception {
		Tests.signIn();
	}

	private static JSONObject server(String path, String key) throws Exception {
		return JSON.parseObject(Tests.server(path)).getJSONObject("result").getJSONObject(key);
	}

	@Test
	public void remindOrBuy() throws Exception {
		Activity seckill = Tests.open(SeckillActivity.class, 3000);
		assertEquals("10:00", ((TextView) seckill.findViewById(R.id.tab_time)).getText().toString());
		assertTrue(((TextView) seckill.findViewById(R.id.hours)).getText().length() > 0);
		TextView action = seckill.findViewById(R.id.product_action);
		boolean running = "抢购中".equals(((TextView) seckill.findViewById(R.id.tab_state)).getText().toString());
		action.performClick();
		AppRunner.settle(2000);
		Intent next = shadowOf(seckill).getNextStartedActivity();
		if (running) {
			assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		} else {
			assertEquals(seckill.getString(R.string.seckill_action_cancel), action.getText().toString());
			seckill.findViewById(R.id.title_notice).performClick();
			Activity notices = Tests.next(seckill, 2000);
			assertEquals("酱香型白酒 53度 100ml 品鉴装", ((TextView) notices.findViewById(R.id.product_name)).getText().toString());
		}
	}

	/** The page counts down the time the home block shows (the server's hours and minutes), not a thousand times more. */
	@Test
	public void countsDownAsTheHomeBlock() throws Exception {
		JSONObject home = server("/home/getMiaoPaiProForIndex.htm", "seckillInfoForIndex");
		Activity seckill = Tests.open(SeckillActivity.class, 3000);
		int shown = Integer.parseInt(Tests.text(seckill, R.id.hours)) * 60 + Integer.parseInt(Tests.text(seckill, R.id.minutes));
		int expected = home.getIntValue("hour") * 60 + home.getIntValue("minute");
		assertTrue(shown + " against " + expected, Math.abs(shown - expected) <= 1);
	}

	/** The web page's seckill buy: while the session runs the order is made and the app opens the orders; else the server's reason. */
	@Test
	public void webBuyOpensTheOrders() throws Exception {
		boolean running = server("/home/getMobileSecondProList.htm", "seckillInfo").getIntValue("hasBegin") == 1;
		Activity buy = Tests.open(Tests.intent(WebSecKillingActivity.class).putExtra("productId", 1005).putExtra("promoId", "1"), 2000);
		Intent next = shadowOf(buy).getNextStartedActivity();
		if (running) {
			assertEquals(OrderListTabActivity.class.getName(), next.getComponent().getClassName());
		} else {
			assertNull(next);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("秒杀"));
		}
	}
}
