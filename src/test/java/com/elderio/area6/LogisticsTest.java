package com.elderio.area6;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.OrderDetailActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elderio.area6.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** An order's logistics: from its detail to the parcel's carrier, number and trace. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
	@Before
	public void signIn() throws Exception {
		Screens.signIn();
	}

	@Test
	public void orderDetailLeadsToTheParcelTrace() throws Exception {
		Activity detail = Screens.open(OrderDetailActivity.class, new Intent().putExtra("orderId", 70003).putExtra("orderSn", "SO70003"));
		detail.findViewById(R.id.order_detail_logistics_info).performClick();
		Activity logistics = Screens.next(detail);
		assertEquals("SO70003", Screens.text(logistics, R.id.logistics_order_number));
		assertEquals("顺丰速运", Screens.text(logistics, R.id.logistics_carry));
		assertEquals("SF70003", Screens.text(logistics, R.id.logistics_number));
		assertNotNull(find(logistics, "您的订单已出库，由顺丰速运配送"));
	}
}
