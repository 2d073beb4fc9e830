package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import static org.junit.Assert.assertEquals;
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

	/** Before the session starts: remind me, then the notices list its product. */
	@Test
	public void remindBeforeStart() throws Exception {
		Tests.seckillHours("23:59", "23:59");
		Activity seckill = Tests.open(SeckillActivity.class, 3000);
		assertEquals("23:59", ((TextView) seckill.findViewById(R.id.tab_time)).getText().toString());
		assertTrue(((TextView) seckill.findViewById(R.id.hours)).getText().length() > 0);
		TextView action = seckill.findViewById(R.id.product_action);
		action.performClick();
		AppRunner.settle(2000);
		assertEquals(seckill.getString(R.string.seckill_action_cancel), action.getText().toString());
		seckill.findViewById(R.id.title_notice).performClick();
		Activity notices = Tests.next(seckill, 2000);
		assertEquals("酱香型白酒 53度 100ml 品鉴装", ((TextView) notices.findViewById(R.id.product_name)).getText().toString());
	}

	/** While the session runs: buy opens the product. */
	@Test
	public void buyWhileRunning() throws Exception {
		Tests.seckillHours("00:00", "23:59");
		Activity seckill = Tests.open(SeckillActivity.class, 3000);
		seckill.findViewById(R.id.product_action).performClick();
		AppRunner.settle(2000);
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(seckill).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page counts down the time the home block shows (the server's hours and minutes), not a thousand times more. */
	@Test
	public void countsDownAsTheHomeBlock() throws Exception {
		Tests.seckillHours("00:00", "23:59");
		JSONObject home = server("/home/getMiaoPaiProForIndex.htm", "seckillInfoForIndex");
		Activity seckill = Tests.open(SeckillActivity.class, 3000);
		int shown = Integer.parseInt(Tests.text(seckill, R.id.hours)) * 60 + Integer.parseInt(Tests.text(seckill, R.id.minutes));
		int expected = home.getIntValue("hour") * 60 + home.getIntValue("minute");
		assertTrue(shown + " against " + expected, Math.abs(shown - expected) <= 1);
		assertTrue(Tests.texts((View) seckill.findViewById(R.id.hours).getParent()).replace("\n", "").matches(".*\\d\\d:\\d\\d:\\d\\d"));
	}

	/** The web page's seckill buy, while the session runs: the order is made and the app opens the orders. */
	@Test
	public void webBuyOpensTheOrders() throws Exception {
		Tests.seckillHours("00:00", "23:59");
		Activity buy = Tests.open(Tests.intent(WebSecKillingActivity.class).putExtra("productId", 1005).putExtra("promoId", "1"), 2000);
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(OrderListTabActivity.class.getName(), next.getComponent().getClassName());
	}
}
