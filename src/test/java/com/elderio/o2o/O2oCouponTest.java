/*
 * Opens the store order confirm page for a quick order from department 1 and works its pickers.
 * The delivery picker is a dialog found through ShadowDialog. pickTomorrowsFirstTime taps the
 * second day row and the first time row, then confirms. pickSecondCoupon opens the coupon list and
 * taps its second row, which closes the list and sets the coupon text. Prices are read by
 * stripping a text down to digits and dots, so the checks compare numbers.
 */
package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormenex.client.ui.O2OOrderConfirmActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store order page's choices: a delivery day and time from the store's slots; a chosen coupon lowers the total. */
@RunWith(RobolectricTestRunner.class)
public class O2oCouponTest {
	@Test
	public void picksDeliveryTimeAndCoupon() throws Exception {
		Tests.signIn();
		Activity confirm = Tests.open(Tests.intent(O2OOrderConfirmActivity.class)
				.putExtra("dep_id", "1").putExtra("is_quick", true), 3000);
		// getGlobalVisibleRect returns true only when part of the order button is on screen.
		assertTrue(confirm.findViewById(R.id.o2o_order_confirm_order_tv).getGlobalVisibleRect(new android.graphics.Rect()));
		confirm.findViewById(R.id.o2o_tv_delivery_time_order_confirm).performClick();
		AppRunner.settle(1000);
		Dialog picker = ShadowDialog.getLatestDialog();
		pickTomorrowsFirstTime(picker);
		assertTrue(((TextView) confirm.findViewById(R.id.o2o_tv_delivery_day_order_confirm)).getText().length() > 0);
		// The time text must have the form HH:MM - HH:MM, for example 09:00 - 10:00.
		assertTrue(((TextView) confirm.findViewById(R.id.o2o_tv_delivery_time_order_confirm)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
		double before = total(confirm);
		Activity select = pickSecondCoupon(confirm);
		assertTrue(select.isFinishing());
		assertEquals("满300减30", ((TextView) confirm.findViewById(R.id.o2o_order_confirm_coupon)).getText().toString());
		// The second coupon takes 30 off, so a total of 330.00 before becomes 300.00, compared
		// within 0.001.
		assertEquals(before - 30, total(confirm), 0.001);
	}

	/** After a coupon is chosen, switching to pick-up prices the order for pick-up: no freight, and no coupon left half applied. */
	@Test
	public void pickUpAfterCouponShowsPickUpPrices() throws Exception {
		Tests.signIn();
		Activity confirm = Tests.open(Tests.intent(O2OOrderConfirmActivity.class)
				.putExtra("dep_id", "1").putExtra("is_quick", true), 3000);
		pickSecondCoupon(confirm);
		assertEquals("满300减30", ((TextView) confirm.findViewById(R.id.o2o_order_confirm_coupon)).getText().toString());
		confirm.findViewById(R.id.o2o_tv_delivery_time_order_confirm).performClick();
		AppRunner.settle(1000);
		Dialog picker = ShadowDialog.getLatestDialog();
		((RadioButton) picker.findViewById(R.id.o2o_rb_delivery_mode_picked_up_self_dialog)).setChecked(true);
		AppRunner.settle(300);
		pickTomorrowsFirstTime(picker);
		// With pick-up the freight is 0 and the coupon returns to unchosen, so the total equals
		// the commodity price.
		assertEquals(0, price(confirm, R.id.o2o_order_confirm_freight), 0.001);
		assertEquals("请选择", ((TextView) confirm.findViewById(R.id.o2o_order_confirm_coupon)).getText().toString());
		assertEquals(price(confirm, R.id.o2o_order_confirm_commodity_price), total(confirm), 0.001);
	}

	private static void pickTomorrowsFirstTime(Dialog picker) {
		ListView days = picker.findViewById(R.id.o2o_order_distribute_day);
		// Rows are read from the lists' visible children, so both lists must already be laid out.
		// Index 1 is the second day row and index 0 the first time row.
		days.getChildAt(1).findViewById(R.id.o2o_item_order_distribute_day_tv).performClick();
		AppRunner.settle(300);
		ListView times = picker.findViewById(R.id.o2o_order_distribute_time);
		times.getChildAt(0).findViewById(R.id.o2o_item_order_distribute_time_layout).performClick();
		picker.findViewById(R.id.o2o_order_distribute_confirm_btn).performClick();
		AppRunner.settle(500);
	}

	private static Activity pickSecondCoupon(Activity confirm) throws Exception {
		confirm.findViewById(R.id.o2o_order_confirm_coupon).performClick();
		Activity select = AppRunner.follow(confirm, 1000);
		ListView list = select.findViewById(R.id.xl_o2o_coupon_list);
		// Child 1 is the second visible coupon row; tapping it finishes the select page and hands
		// the coupon to the confirm page.
		list.getChildAt(1).findViewById(R.id.o2o_coupon_item_root).performClick();
		AppRunner.settle(2000);
		return select;
	}

	private static double price(Activity a, int id) {
		// Keeps only digits and dots, so ¥12.50 becomes 12.50; a text with no digits leaves an
		// empty string, and parseDouble then throws NumberFormatException.
		return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString().replaceAll("[^0-9.]", ""));
	}

	private static double total(Activity a) {
		// Reads the order total with the same stripping as price.
		return Double.parseDouble(((TextView) a.findViewById(R.id.o2o_order_confirm_price_tv)).getText().toString().replaceAll("[^0-9.]", ""));
	}
}
