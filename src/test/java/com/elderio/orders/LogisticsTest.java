/*
 * Opens order SO70003's detail and checks that its trace list sits two levels inside the detail
 * list. It then taps the logistics info and checks the logistics page's order number, carrier,
 * tracking number and trace line.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;

import com.dormenex.client.ui.OrderDetailActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elderio.Tests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** An order's logistics: from its detail to the parcel's carrier, number and trace. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	@Test
	public void orderDetailLeadsToTheParcelTrace() throws Exception {
		Activity detail = Tests.open(Tests.intent(OrderDetailActivity.class).putExtra("orderId", 70003).putExtra("orderSn", "SO70003"), 1500);
		assertEquals(detail.findViewById(R.id.order_detail_list), detail.findViewById(R.id.order_detail_logistics_detail).getParent().getParent()); // the trace scrolls with the rows
		// order_detail_logistics_info is the entry that opens the parcel's logistics page.
		detail.findViewById(R.id.order_detail_logistics_info).performClick();
		Activity logistics = Tests.next(detail, 1500);
		assertEquals("SO70003", Tests.text(logistics, R.id.logistics_order_number));
		assertEquals("顺丰速运", Tests.text(logistics, R.id.logistics_carry));
		assertEquals("SF70003", Tests.text(logistics, R.id.logistics_number));
		assertNotNull(find(logistics, "您的订单已出库，由顺丰速运配送"));
	}
}
