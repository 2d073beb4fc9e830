package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.SeckillActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seckill session's products with their countdown; remind me (before the start) or buy (while it runs). */
@RunWith(RobolectricTestRunner.class)
public class SeckillTest {
	@Before
	public void setUp() throws Exception {
		Tests.signIn();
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
}
