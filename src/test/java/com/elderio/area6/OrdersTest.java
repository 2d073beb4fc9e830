package com.elderio.area6;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.ui.OrderListTabActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elderio.area6.Screens.click;
import static com.elderio.area6.Screens.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** My orders: the shipped order waits under "to receive" until the user confirms its receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Before
	public void signIn() throws Exception {
		Screens.signIn();
	}

	@Test
	public void confirmedReceiptMovesTheOrderToDone() throws Exception {
		Activity orders = Screens.open(OrderListTabActivity.class, new Intent().putExtra("type", R.id.order_list_unreceiving));
		assertNotNull(find(orders, "酱香型白酒 53度 500ml"));
		click(find(orders, "确认收货"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNull(find(orders, "确认收货"));
		assertNotNull(find(orders, orders.getString(R.string.order_list_empty_unreceiving)));

		click(orders.findViewById(R.id.order_list_all));
		assertNull(find(orders, "待收货"));
	}
}
