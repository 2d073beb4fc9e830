/*
 * Signs in before each case and opens the order list on a tab picked by that tab's view id, then
 * drives it with clicks that wait for the app to settle (Screens.click). The cases confirm
 * receipt, search, buy again, delete and pay, checking the screen and, through reopened lists or
 * the next screen, what the change left behind. The countdown case signs in as a second user,
 * builds two unpaid orders and cancels one over the server's HTTP endpoints, then reads the
 * remaining seconds with a recursive walk of the view tree.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.client.ui.CartActivity;
import com.dormenex.client.ui.OrderListTabActivity;
import com.dormenex.client.ui.PaymentCenterActivity;
import com.dormenex.client.ui.SearchOrderListActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * Passes the tab's view id as the intent's "type" extra, so each call starts a fresh list
	 * screen on that tab and waits up to 1500 ms for it.
	 */
	private static Activity orders(int tab) throws Exception {
		return Tests.open(Tests.intent(OrderListTabActivity.class).putExtra("type", tab), 1500);
	}

	@Test
	public void confirmedReceiptMovesTheOrderToDone() throws Exception {
		Activity orders = orders(R.id.order_list_unreceiving);
		assertNotNull(find(orders, "酱香型白酒 53度 500ml"));
		click(find(orders, "确认收货"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		// Once its only receipt button is gone, the awaiting-receipt tab must fall back to its
		// empty-list text.
		assertNull(find(orders, "确认收货"));
		assertNotNull(find(orders, orders.getString(R.string.order_list_empty_unreceiving)));

		// On the all tab, no order in the list content may still carry the awaiting-receipt
		// status.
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
		// A search with the box still empty must produce the app's search hint, either as a toast
		// or as a note on the screen.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Screens.told(orders, orders.getString(R.string.orderlist_search_info)));
		box.setText("浓香");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The non-empty search opens the result screen, which must list the order whose product
		// name contains the words and leave out the other product's order.
		Activity found = Tests.next(orders, 1500);
		assertTrue(found instanceof SearchOrderListActivity);
		assertNotNull(find(found, "浓香型白酒 52度 500ml"));
		assertNull(find(found, "酱香型白酒 53度 500ml"));
	}

	@Test
	public void buyAgainPutsTheItemsBackInTheCart() throws Exception {
		Activity orders = orders(R.id.order_list_all);
		// Screens.inRow finds the buy-again button inside the list row that names this product, so
		// the click acts on that order and not on another row's.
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
		// A freshly opened list reloads the orders, so the tasting order's absence there shows the
		// deletion lasted, not only that its row was hidden.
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

	@Test
	public void deletingAnOrderKeepsTheCountdownOfTheOthers() throws Exception {
		Tests.signIn("token-lisi"); // 李四's orders, apart from those the other cases change
		String server = System.getProperty("shop.server"), t = "?token=token-lisi";
		placeOrder(); // an order left unpaid waits 30 minutes for its payment
		// Puts product 1002 in the cart over HTTP so that the second placed order has an item to
		// order.
		new URL(server + "/cart/add.htm" + t + "&productId=1002").openStream().close();
		placeOrder();
		// Takes the first order number from the server's order-list JSON and cancels that order
		// over HTTP before the list screen opens.
		Matcher sn = Pattern.compile("\"orderSN\":\"(\\w+)\"").matcher(
				new String(new URL(server + "/order/getOrderList.htm" + t).openStream().readAllBytes(), "UTF-8"));
		assertTrue(sn.find());
		new URL(server + "/order/cancelOrder.htm" + t + "&orderSN=" + sn.group(1)).openStream().close();
		Activity orders = orders(R.id.order_list_all);
		AppRunner.settle(8000); // longer than the deletion takes
		int before = secondsLeft(orders.getWindow().getDecorView());
		click(find(orders, "删除订单"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		int after = secondsLeft(orders.getWindow().getDecorView());
		// before must be positive, so a countdown was found; after may not exceed it, so the
		// deletion must not restart the other order's time: 1795 then 1793 passes, 1795 then 1800
		// fails.
		assertTrue(before + " then " + after, before > 0 && after <= before);
	}

	/** Orders the cart's items, leaving the order unpaid. */
	private static void placeOrder() throws Exception {
		Activity cart = Tests.open(CartActivity.class, 3000);
		cart.findViewById(R.id.cart_commit).performClick();
		Activity order = AppRunner.follow(cart, 4000);
		order.findViewById(R.id.order_commit).performClick();
		AppRunner.follow(order, 4000);
	}

	/** The seconds that the first shown order countdown has left, or -1. */
	private static int secondsLeft(View v) {
		// An invisible view is skipped with all its children, so a hidden row's countdown is never
		// read.
		if (v.getVisibility() != View.VISIBLE) {
			return -1;
		}
		if (v.getId() == R.id.orderCountDownView) {
			// Minutes are optional: "29分55秒" gives 29*60+55 = 1795 and "40秒" gives 40; text
			// matching neither gives -1 and the walk moves on to later views.
			Matcher m = Pattern.compile("(?:(\\d+)分)?(\\d+)秒").matcher(((TextView) v).getText());
			return m.find() ? (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 60) + Integer.parseInt(m.group(2)) : -1;
		}
		// Depth-first in child order, returning the first non-negative result; for a view that is
		// not a group the loop condition ends at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			int left = secondsLeft(((ViewGroup) v).getChildAt(i));
			if (left >= 0) {
				return left;
			}
		}
		return -1;
	}
}
