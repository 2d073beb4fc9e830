/*
 * Drives a cash-on-delivery store order from start to cancellation, and checks the map markers on
 * an order detail's trace rows. The first test starts on the order page with pay way tag "1". It
 * goes through the pay result page, the order detail and the logistics trace, then cancels from
 * the orders tab. The cancel dialog must refuse a submit until a reason row is tapped. The second
 * test opens a detail by order number and uses window() to read each trace row's marker info
 * window and the map type its click starts.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.dormenex.client.ui.O2OOrderDetailActivity;
import com.dormenex.client.ui.O2OPaySuccessActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store order paid on delivery: the result page, the order's detail, following its delivery, and cancelling it from
 * the order tab (refused without a reason).
 */
@RunWith(RobolectricTestRunner.class)
public class O2oOrderDetailTest {
	@Test
	public void opensFollowsAndCancelsAnOrder() throws Exception {
		Tests.signIn();
		// Pay way tag "1" makes confirming go straight to the pay result page, which the next
		// assertions expect; O2oPayTest uses "0" and reaches a pay screen instead.
		Activity confirm = Screens.orderPage("1");
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity result = AppRunner.follow(confirm, 3000);
		assertTrue(result instanceof O2OPaySuccessActivity);
		result.findViewById(R.id.o2o_pay_result_goto_order).performClick();
		Activity order = AppRunner.follow(result, 3000);
		String screen = Screens.shown(order);
		// Screens.shown gives one "id: text" line per view, so each check pairs a view id with its
		// text; the whole screen is the failure message.
		assertTrue(screen, screen.contains("order_detail_status: 待付款") && screen.contains("tv_shop_name: 海淀门店"));
		order.findViewById(R.id.o2o_order_detail_all_logistics).performClick();
		Activity track = AppRunner.follow(order, 3000);
		screen = Screens.shown(track);
		assertTrue(screen, screen.contains("tv_o2o_order_logistics_order_status: 待付款") && screen.contains("logistics_item_detail: 订单已提交"));
		// (?s) lets .* cross line breaks; the minutes must be 20 to 30, so "29分58秒" passes and
		// "19分" fails.
		assertTrue(screen, screen.matches("(?s).*订单已提交(2\\d|30)分\\d+秒后订单将自动取消.*"));
		Activity home = Screens.home(R.id.tab_rb_2);
		AppRunner.settle(1000);
		// findViewById returns the first cancel button in the view tree, which the last assertion
		// expects to be the 海淀门店 order.
		home.findViewById(R.id.order_item_action_cancel).performClick();
		AppRunner.settle(1500);
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		// A submit with no reason ticked must only toast the reason check and leave the dialog
		// open for the next click.
		assertEquals(home.getString(R.string.o2o_order_cancel_reason_check), ShadowToast.getTextOfLatestToast());
		((ViewGroup) cancel.findViewById(R.id.mO2OCancelOrderReasonList)).getChildAt(0).performClick();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		AppRunner.settle(2500);
		screen = Screens.shown(home);
		// The shop line must be followed directly by the status line, which ties the cancelled
		// status to that shop's row.
		assertTrue(screen, screen.contains("order_shop_name: 海淀门店\norder_item_status: 已取消"));
	}

	@Test
	public void eachTraceMapShowsAndOpensItsOwnMap() throws Exception {
		Tests.signIn();
		Activity order = Tests.open(Tests.intent(O2OOrderDetailActivity.class).putExtra("orderSn", "SO70006"), 3000);
		// window gives the info window's texts, a space and the started "type" extra, so the 备货中
		// marker shows the delivery address and opens type 2.
		assertEquals("收货地址\n 2", window(order, "备货中"));
		String rider = window(order, "待接单");
		// The rider window gives a distance in metres or kilometres ("km" when k is present) and
		// opens type 1.
		assertTrue(rider, rider.matches("骑手距您[\\d.]+k?m\n 1"));
	}

	/** The info window of the trace row's map marker, as the map shows it, and the map type its click opens. */
	private static String window(Activity order, String row) throws Exception {
		// Only the list's laid-out children are scanned, so the row must be on screen.
		ListView list = order.findViewById(R.id.order_detail_logistics_detail);
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (row.equals(((TextView) item.findViewById(R.id.logistics_item_detail)).getText().toString())) {
				AMap map = ((TextureMapView) item.findViewById(R.id.logistics_item_basicMap)).getMap();
				@SuppressWarnings("unchecked")
				List<Marker> markers = (List<Marker>) Tests.field(AMap.class, map, "markers");
				// The last marker in the map's list is read, so on a row whose map holds no marker
				// this get throws.
				Marker marker = markers.get(markers.size() - 1);
				// The adapter and listener are called directly, so the test sees the window view
				// and the click effect without any map drawing.
				View window = ((AMap.InfoWindowAdapter) Tests.field(AMap.class, map, "infoWindowAdapter")).getInfoWindow(marker);
				((AMap.OnInfoWindowClickListener) Tests.field(AMap.class, map, "onInfoWindowClickListener")).onInfoWindowClick(marker);
				// getNextStartedActivity takes the intent off the queue, so a second call of
				// window sees only its own click; 0 is returned when "type" is absent.
				return Tests.texts(window) + " " + shadowOf(order).getNextStartedActivity().getIntExtra("type", 0);
			}
		}
		// Reached when no visible row's detail text equals row; the message names the row.
		throw new AssertionError(row);
	}
}
