package com.elderio.o2o;

import com.elderio.Tests;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.dormenex.client.ui.O2OPaySuccessActivity;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A store order paid on delivery: the result page, the order's detail, following its delivery, and cancelling it from
 * the order tab (refused without a reason).
 */
@RunWith(RobolectricTestRunner.class)
public class O2oOrderDetailTest {
	@Test
	public void opensFollowsAndCancelsAnOrder() throws Exception {
		Tests.signIn();
		Activity confirm = Screens.orderPage("1");
		confirm.findViewById(R.id.o2o_order_confirm_order_tv).performClick();
		Activity result = AppRunner.follow(confirm, 3000);
		assertTrue(result instanceof O2OPaySuccessActivity);
		result.findViewById(R.id.o2o_pay_result_goto_order).performClick();
		Activity order = AppRunner.follow(result, 3000);
		String screen = Screens.shown(order);
		assertTrue(screen, screen.contains("order_detail_status: 待付款") && screen.contains("tv_shop_name: 海淀门店"));
		order.findViewById(R.id.o2o_order_detail_all_logistics).performClick();
		Activity track = AppRunner.follow(order, 3000);
		screen = Screens.shown(track);
		assertTrue(screen, screen.contains("tv_o2o_order_logistics_order_status: 待付款") && screen.contains("logistics_item_detail: 订单已提交"));
		assertTrue(screen, screen.matches("(?s).*订单已提交(2\\d|30)分\\d+秒后订单将自动取消.*"));
		Activity home = Screens.home(R.id.tab_rb_2);
		AppRunner.settle(1000);
		home.findViewById(R.id.order_item_action_cancel).performClick();
		AppRunner.settle(1500);
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		assertEquals(home.getString(R.string.o2o_order_cancel_reason_check), ShadowToast.getTextOfLatestToast());
		((ViewGroup) cancel.findViewById(R.id.mO2OCancelOrderReasonList)).getChildAt(0).performClick();
		cancel.findViewById(R.id.mO2OCancelOrderButton).performClick();
		AppRunner.settle(2500);
		screen = Screens.shown(home);
		assertTrue(screen, screen.contains("order_shop_name: 海淀门店\norder_item_status: 已取消"));
	}
}
