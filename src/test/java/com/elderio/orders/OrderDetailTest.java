/*
 * Checks the order detail screen on a screen tall enough (h2000dp) to lay out every row. It
 * cancels unpaid order SO70005 and confirms the status by reopening the order. It places an order
 * with coupon 501 through the server and reads its money rows. It opens invoices of finished
 * orders, from a list or straight in WebViewActivity. The single-invoice test edits a seed order
 * in place through storedOrder and removes the added keys in finally, so other tests see the seed
 * unchanged.
 */
package com.elderio.orders;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.client.ui.OrderDetailActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static com.elderio.orders.Screens.click;
import static com.elderio.Tests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail: the unpaid order is cancelled from it; its money rows; a finished one shows its invoices, each in the app's web screen. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	@Before
	public void signIn() throws Exception {
		Tests.signIn();
	}

	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		Intent unpaid = Tests.intent(OrderDetailActivity.class).putExtra("orderId", 70005).putExtra("orderSn", "SO70005");
		Activity detail = Tests.open(unpaid, 1500);
		click(find(detail, "取消订单"));
		// right_button confirms the cancel dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
		// The pay button must leave the open screen at once.
		assertNull(find(detail, "去支付"));
		// Reopening with the same intent reloads the order, which must now show 已取消.
		assertNotNull(find(Tests.open(unpaid, 1500), "已取消"));
	}

	@Test
	public void moneyRowsShowTheDiscountAndTheFreight() throws Exception {
		String info = URLEncoder.encode("{\"couponId\":\"501\"}", "UTF-8"); // 满300减30 on the cart's 795.00 (the club prices)
		// The server's reply holds a result object with orderId and orderSN, which open the new
		// order's detail.
		JSONObject placed = JSON.parseObject(Tests.server("/orderset/addorder.htm?token=token-zhangsan&orderAddInfo=" + info)).getJSONObject("result");
		Activity detail = Tests.open(Tests.intent(OrderDetailActivity.class).putExtra("orderId", placed.getIntValue("orderId"))
				.putExtra("orderSn", placed.getString("orderSN")), 1500);
		// The money list reads discount -¥30.00 then freight +¥0.00, one text per line.
		assertEquals("优惠\n-¥30.00\n运费\n+¥0.00\n", Tests.texts(detail.findViewById(R.id.order_money_listview)));
		assertEquals("¥795.00", Tests.text(detail, R.id.order_detail_total_price_detail));
	}

	@Test
	public void finishedOrderListsItsElectronicInvoices() throws Exception {
		Intent done = Tests.intent(OrderDetailActivity.class).putExtra("orderId", 70004).putExtra("orderSn", "SO70004");
		Activity detail = Tests.open(done, 1500);
		// For SO70004, which has two invoices, the look button opens a list rather than the web
		// screen.
		click(detail.findViewById(R.id.order_detail_invoice_look_btn));
		Activity invoices = Tests.next(detail, 1500);
		assertNotNull(find(invoices, "SO70004-1"));
		assertNotNull(find(invoices, "SO70004-2"));
		// The list shows the invoice amount with the full-width yuan sign.
		assertNotNull(find(invoices, "￥168.00"));
	}

	@Test
	public void singleInvoiceOpensInTheWebScreen() throws Exception {
		JSONObject order = storedOrder("SO70001"); // a finished order of one line, given an electronic invoice
		// Adding a title and invKind 1 to the seed order makes SO70001 carry an electronic invoice
		// for this test only.
		order.put("invoiceTitle", "个人");
		order.put("invKind", 1);
		try {
			Activity detail = Tests.open(Tests.intent(OrderDetailActivity.class).putExtra("orderId", 70001).putExtra("orderSn", "SO70001"), 1500);
			click(detail.findViewById(R.id.order_detail_invoice_look_btn));
			// With a single invoice, the look button starts the web screen directly instead of a
			// list.
			Intent invoice = shadowOf(detail).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());
			// The expected URL begins with the address startServer returns, followed by the
			// invoice path with no=SO70001-1 and deviceType=ANDROID.
			assertEquals(AppRunner.startServer() + "/web/invoice.htm?no=SO70001-1&deviceType=ANDROID", invoice.getStringExtra(WebViewActivity.URL_TAG));
		} finally {
			// Removing both keys in finally restores the seed order even when an assertion fails.
			order.remove("invoiceTitle");
			order.remove("invKind");
		}
	}

	@Test
	public void listedInvoiceOpensInTheWebScreen() throws Exception {
		Activity detail = Tests.open(Tests.intent(OrderDetailActivity.class).putExtra("orderId", 70004).putExtra("orderSn", "SO70004"), 1500);
		click(detail.findViewById(R.id.order_detail_invoice_look_btn));
		Activity invoices = Tests.next(detail, 1500);
		// inRow finds the "查看发票" button in SO70004-2's row, so the second invoice's own link is
		// clicked.
		click(Screens.inRow(invoices.getWindow().getDecorView(), "SO70004-2", "查看发票"));
		Intent invoice = shadowOf(invoices).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());
		assertEquals(AppRunner.startServer() + "/web/invoice.htm?no=SO70004-2&deviceType=ANDROID", invoice.getStringExtra(WebViewActivity.URL_TAG));
	}

	/** The seed user's order of that number, as the stub server holds it. */
	private static JSONObject storedOrder(String sn) throws Exception {
		// Walks every user's orders and returns the first whose sn matches; the returned object
		// belongs to the seed JSON, so puts on it change that JSON in place.
		for (Object user : Tests.seed().getJSONArray("users")) {
			for (Object order : ((JSONObject) user).getJSONArray("orders")) {
				if (sn.equals(((JSONObject) order).getString("sn"))) {
					return (JSONObject) order;
				}
			}
		}
		// Reached when no order has that number; the caller would then fail on its first put.
		return null;
	}
}
