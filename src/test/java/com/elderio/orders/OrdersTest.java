package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.OrderListTabActivity;
import com.dormenex.client.ui.PaymentCenterActivity;
import com.dormenex.client.ui.SearchOrderListActivity;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.elderio.orders.Screens.click;
import static com.elderio.Tests.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: each order's buttons change it on the server; the search box finds orders by product name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen shows every order of the list at once
public class OrdersTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	private static Activity orders(int tab) throws Exception {
		return Tests.open(Tests.intent(OrderListTabActivity.class).putExtra("type", tab), 1500);
	}

	@Test
	public void confirmedReceiptMovesTheOrderToDone() throws Exception {
		Activity orders = orders(R.id.order_list_unreceiving);
		assertNotNull(find(orders, "酱香型白酒 53度 500ml"));
		click(find(orders, "确认收货"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNull(find(orders, "确认收货"));
		assertNotNull(find(orders, orders.getString(R.string.order_list_empty_unreceiving)));

		click(orders.findViewById(R.id.order_list_all));
		assertNull(find(orders.findViewById(R.id.order_list_content), "待收货"));
	}

	@Test
	public void searchShowsTheMatchingOrders() throws Exception {
		Activity orders = orders(R.id.order_list_all);
		click(orders.findViewById(R.id.right_img));
		EditText box = orders.findViewById(R.id.tv_search);
		// Robolectric keeps the window's focus apart from the views': hand it the view the screen focused
		shadowOf(orders).setCurrentFocus(orders.getWindow().getDecorView().findFocus());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Screens.told(orders, orders.getString(R.string.orderlist_search_info)));
		box.setText("浓香");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity found = Tests.next(orders, 1500);
		assertTrue(found instanceof SearchOrderListActivity);
		assertNotNull(find(found, "浓香型白酒 52度 500ml"));
		assertNull(find(found, "酱香型白酒 53度 500ml"));
	}

	@Test
	public void buyAgainPutsTheItemsBackInTheCart() throws Exception {
		Activity orders = orders(R.id.order_list_all);
		click(Screens.inRow(orders.getWindow().getDecorView(), "浓香型白酒 52度 500ml", "再次购买"));
		Activity cart = Tests.next(orders, 1500);
		assertTrue(cart instanceof CartActivity);
		assertNotNull(find(cart, "购物车(5)")); // 3 pieces before, and the order's 2

	}

	@Test
	public void deletedOrderLeavesTheList() throws Exception {
		Activity orders = orders(R.id.order_list_all);
		String tasting = "酱香型白酒 53度 100ml 品鉴装";
		click(Screens.inRow(orders.getWindow().getDecorView(), tasting, "删除订单"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		assertNull(find(orders, tasting));
		assertNull(find(orders(R.id.order_list_all), tasting));
	}

	@Test
	public void unpaidOrderGoesToThePaymentScreen() throws Exception {
		Activity orders = orders(R.id.order_list_unpay);
		click(find(orders, "去支付"));
		Activity pay = Tests.next(orders, 1500);
		assertTrue(pay instanceof PaymentCenterActivity);
		assertNotNull(find(pay, "¥329.00"));
	}
}
